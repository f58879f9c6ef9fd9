/*
 * A no-argument function value that makes the view model show the dialog of type
 * CAMERA_PERMISSION_DENIED.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState

class ShowCameraPermissionDeniedAction(private val viewModel: ComposePostViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showDialog(ComposePostState.DialogType.CAMERA_PERMISSION_DENIED)
    }
}
