/*
 * Uploads a picked image for the profile editor. It resizes the bitmap with BitmapResizer and
 * uploads it on the presenter's coroutine scope. On success it stores the returned filename on the
 * presenter and shows it, and any other result clears the shown image.
 */
package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter

import android.graphics.Bitmap
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.domain.api.ApiResult
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import kotlinx.coroutines.launch

class ProfessionalProfileImageListener(
    private val presenter: ProfessionalProfileEditorPresenter
) : ImagePickerController.Listener {

    override fun onImageLoaded(bitmap: Bitmap) {
        presenter.view.showProfileImageLoading()
        val resized = BitmapResizer.resize(bitmap)

        presenter.presenterScope().launch {
            // On failure profileImageFilename is left as it was, so save still sends the earlier
            // filename or profileImageUrl.
            when (val result = presenter.userProfileImageInteractor.imageApiRepository.uploadImage(resized)) {
                is ApiResult.Success -> {
                    presenter.profileImageFilename = result.data.result.filename
                    presenter.view.setProfileImage(result.data.result.filename)
                }
                else -> {
                    presenter.view.setProfileImage("")
                }
            }
        }
    }

    override fun onImageError() {

    }
}
