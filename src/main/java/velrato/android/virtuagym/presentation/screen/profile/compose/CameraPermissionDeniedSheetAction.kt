/*
 * Function object that requests the CAMERA_PERMISSION_DENIED dialog from the held view model each
 * time it is invoked.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

private class CameraPermissionDeniedSheetAction(
    private val viewModel: UserProfileViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.showDialog(UserProfileViewModel.DialogType.CAMERA_PERMISSION_DENIED)
    }
}
