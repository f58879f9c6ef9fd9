package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

private class OpenProfilePhotoAction(private val viewModel: UserProfileViewModel) : () -> Unit {
    override fun invoke() {
        // Opens the profile of the user from userDetails, not of the shown profile.
        val userId = viewModel.userDetails.getUserId()
        viewModel.navigator.openUserProfile(userId)
    }
}
