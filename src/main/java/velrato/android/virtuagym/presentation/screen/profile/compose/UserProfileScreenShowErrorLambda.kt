/*
 * Adapts the view model's error display into a no-argument callback that passes null as the
 * message.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

class UserProfileScreenShowErrorLambda(
    private val viewModel: UserProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.showErrorMessage(null)
    }
}
