/*
 * Function object that, on each invocation, asks the held view model to show the
 * camera-permission-denied dialog.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

private class CameraPermissionDeniedRetryAction(
    private val viewModel: UserProfileViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.showDialog(UserProfileViewModel.DialogType.CAMERA_PERMISSION_DENIED)
    }
}
