/*
 * Presents the coach account screen, chiefly changing the profile picture and logging the screen
 * view. The presenter serves as ImagePickerController's activity starter by forwarding picker
 * intents to its view, and the screen hands its activity results back through onActivityResult. On
 * a successful pick the listener resizes the bitmap, uploads it in presenterScope, saves the
 * returned id and tells the view, while also publishing the resized image on ProfilePickerBus. The
 * view must be assigned before any of these calls.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.account.presenter

import android.content.Intent
import android.graphics.Bitmap
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class CoachHomeAccountPresenter @Inject constructor() : ScreenPresenter(), ImagePickerController.ActivityStarter {

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        view.startActivityForResult(intent, requestCode)
    }

    /**
     * Logs only when the view reports the screen as visible, so calls made while hidden record
     * nothing.
     */
    fun trackScreen() {
        if (!view.isScreenVisible()) return

        analyticsInteractor.logScreenView(AnalyticsScreen.COACH_HOME_ACCOUNT)
    }

    /** A tap on the profile picture offers gallery or camera (the view's options dialog). */
    fun onProfileSelectorClicked() {
        view.hideLoading()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        imagePickerController.onActivityResult(requestCode, resultCode, data, OnActivityResultListener(this))
    }

    interface View {
        fun onProfilePictureUpdated()
        fun onProfileImageSaved()
        fun startActivityForResult(intent: Intent, requestCode: Int)
        fun showLoading()
        fun hideLoading()
        fun isScreenVisible(): Boolean
    }

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var userProfileImageInteractor: UserProfileImageInteractor

    @Inject
    lateinit var profilePickerBus: ProfilePickerBus

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var bitmapResizer: BitmapResizer

    @Inject
    lateinit var imagePickerController: ImagePickerController

    @Inject
    lateinit var navigator: Navigator

    /**
     * Read by every callback; touching it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    val subscriptions = CompositeSubscription()

    /**
     * A new listener is built for each onActivityResult call and reaches the presenter's fields
     * through the held reference.
     */
    private class OnActivityResultListener(private val presenter: CoachHomeAccountPresenter) : ImagePickerController.Listener {
        override fun onImageLoaded(image: Bitmap) {
            val resizedImage = BitmapResizer.resize(image)

            presenter.presenterScope.launch {
                // A null id ends the coroutine, so the image is not saved and onProfileImageSaved
                // is not called.
                val imageId = presenter.userProfileImageInteractor.uploadImageAndHandleCallbacks(
                    resizedImage,
                    {},
                    { presenter.view.onProfilePictureUpdated() },
                ) ?: return@launch

                presenter.userProfileImageInteractor.saveProfileImage(imageId)
                presenter.view.onProfileImageSaved()
            }
            // Published outside the coroutine, so subscribers get the resized image whatever the
            // upload's outcome.
            ProfilePickerBus.sNewProfileImagePickedObservable.onNext(resizedImage)
        }

        // A failed pick reports through onProfilePictureUpdated, the same call the upload is given
        // as its second callback.
        override fun onImageError() {
            presenter.view.onProfilePictureUpdated()
        }
    }
}
