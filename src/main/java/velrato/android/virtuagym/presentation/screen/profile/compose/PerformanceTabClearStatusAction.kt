/*
 * Callback that forwards each call to the view model's clearStatus, so UI code can hold it as a
 * plain no-argument action.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

internal class PerformanceTabClearStatusAction(val viewModel: UserProfileViewModel) : () -> Unit {
    override fun invoke() = viewModel.clearStatus()
}
