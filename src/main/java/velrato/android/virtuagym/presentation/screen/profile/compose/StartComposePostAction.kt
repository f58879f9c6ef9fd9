package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

/**
 * A no-argument function object that starts composing a post, passing null to the view model.
 */
private class StartComposePostAction(private val viewModel: UserProfileViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.startComposePost(null)
    }
}
