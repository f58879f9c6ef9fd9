/*
 * Success callback for a save: clears the loading flag, then finishes the view model's activity,
 * closing the editor.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

class UploadImagesCompleted(private val viewModel: EditProfileViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.hideLoading()
        viewModel.activity.finish()
    }
}
