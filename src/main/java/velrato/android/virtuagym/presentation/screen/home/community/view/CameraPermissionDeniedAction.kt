/*
 * Callable action that asks the community view model to show the camera-permission-denied dialog
 * whenever it is invoked.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState

internal class CameraPermissionDeniedAction(private val viewModel: CommunityViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showDialog(CommunityState.DialogType.CAMERA_PERMISSION_DENIED)
    }
}
