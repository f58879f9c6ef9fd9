/*
 * Function object that forwards each invocation to the held view model's clearStatus.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

internal class ClubTabClearStatusAction(
    private val viewModel: UserProfileViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearStatus()
    }

}
