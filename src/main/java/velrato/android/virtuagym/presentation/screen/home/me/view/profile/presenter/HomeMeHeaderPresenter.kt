/*
 * Holds the injected user details, bus, navigator and club features, plus the View contract for
 * the profile header. It has no logic of its own; HomeMeHeaderView reads these fields directly and
 * assigns itself to view, which must happen before anything reads view.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.profile.presenter

import android.graphics.Bitmap
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class HomeMeHeaderPresenter @Inject constructor() {

    lateinit var view: View

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var profilePickerBus: ProfilePickerBus

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * The header view adds its bus subscription here, so one place holds every subscription to
     * clear.
     */
    val subscriptions = CompositeSubscription()

    interface View {
        fun loadProfileImage(url: String)

        fun setName(name: String)

        fun showProBadges()

        fun hideProBadges()

        fun setImage(bitmap: Bitmap)

        fun allowAccessToProfile()

        fun hideProfileLink()
    }
}
