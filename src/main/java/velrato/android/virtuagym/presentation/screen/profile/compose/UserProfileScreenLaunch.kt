package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

class UserProfileScreenLaunch(
    private val viewModel: UserProfileViewModel,
) {
    /**
     * Clear any outstanding refresh flag, update the unread notification count and
     * reload the user profile.
     */
    suspend operator fun invoke() {
        // The three calls run one after another in this coroutine, and the profile reload always
        // comes last.
        viewModel.resetRefreshed()
        viewModel.updateUnreadNotificationCount()
        viewModel.loadUserProfile()
    }
}
