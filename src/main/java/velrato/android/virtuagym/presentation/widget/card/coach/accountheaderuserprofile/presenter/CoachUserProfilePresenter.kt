package velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.presenter

import android.graphics.Bitmap
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/** The coach's own profile header on the coach account screen: name, picture, a newly picked picture. */
class CoachUserProfilePresenter @Inject constructor() : Presenter() {

    interface View {
        fun setName(name: String)
        fun loadProfileImage(url: String)
        fun setImage(bitmap: Bitmap)
    }

    lateinit var view: View

    @Inject
    lateinit var profilePickerBus: ProfilePickerBus

    @Inject
    lateinit var userDetails: UserDetails

    val subscriptions = CompositeSubscription()

    /** Shows the stored name and picture and follows the picture the user picks next. */
    fun load() {
        view.setName(userDetails.getDisplayName())
        view.loadProfileImage(userDetails.getProfilePictureUrl())
        subscriptions.clear()
        subscriptions.add(
            profilePickerBus.subscribeOnUi(ProfilePickerBus.sNewProfileImagePickedObservable) { bitmap: Bitmap? ->
                bitmap?.let { view.setImage(it) }
            }
        )
    }

    fun onPause() {
        subscriptions.clear()
    }
}
