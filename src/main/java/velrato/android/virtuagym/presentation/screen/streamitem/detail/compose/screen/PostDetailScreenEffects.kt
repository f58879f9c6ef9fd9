package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import velrato.android.common.domain.api.ApiResult
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailState
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

/**
 * The dialog is hidden before the suspending send starts, so it is already gone while the request
 * runs and does not wait on its result.
 */
suspend fun hideDialogAndSendVerificationEmail(viewModel: PostDetailViewModel) {
    viewModel.hideDialog()
    viewModel.sendVerificationEmail()
}

fun onSendMessageResult(
    sentState: PostDetailState,
    messageState: MutableState<TextFieldValue>,
    viewModel: PostDetailViewModel
) {
    // After a successful send, clear the input and the attached media
    if (sentState.submitMessageResult is ApiResult.Success<*>) {
        // Only a success clears the box, so after a failed send the typed text is kept for a
        // retry.
        messageState.value = TextFieldValue(text = "")
        // Copies the current state rather than sentState, so other fields changed since that
        // result are not overwritten; only the images are emptied.
        viewModel.setState(viewModel.state.value.copy(images = emptyList()))
    }
}

fun showAddPhotoOptions(viewModel: PostDetailViewModel) {
    viewModel.showBottomSheet(PostDetailViewModel.BottomSheetType.ADD_PHOTO_OPTIONS)
}
