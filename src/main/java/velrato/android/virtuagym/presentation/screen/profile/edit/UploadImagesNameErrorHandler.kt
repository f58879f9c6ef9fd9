/*
 * Error callback taking an optional message: clears loading, then in one setState opens the
 * FULL_NAME_ERROR dialog and stores the message, using an empty string when it is null.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState

class UploadImagesNameErrorHandler(private val viewModel: EditProfileViewModel) : (String?) -> Unit {
    override fun invoke(message: String?) {
        viewModel.hideLoading()
        viewModel.setState(
            viewModel.state.value.copy(
                showDialog = EditProfileState.DialogState.FULL_NAME_ERROR,
                errorMessage = message ?: ""
            )
        )
    }
}
