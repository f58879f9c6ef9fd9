/*
 * A no-argument function object that marks the upload flow as composing a post before opening the
 * add-photo options bottom sheet.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

private class OpenPhotoOptionsAction(private val viewModel: UserProfileViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.setUploadImageFlowType(UserProfileViewModel.UploadImageFlowType.COMPOSE_POST)
        viewModel.showBottomSheet(UserProfileViewModel.BottomSheetType.ADD_PHOTO_OPTIONS)
    }
}
