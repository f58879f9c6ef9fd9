/*
 * Action that asks the view model to show its camera-permission-denied dialog, so UI code can
 * trigger it without handling the dialog type.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

internal class ShowCameraPermissionDeniedDialog(private val viewModel: PostDetailViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.showDialog(PostDetailViewModel.DialogType.CAMERA_PERMISSION_DENIED)
    }
}
