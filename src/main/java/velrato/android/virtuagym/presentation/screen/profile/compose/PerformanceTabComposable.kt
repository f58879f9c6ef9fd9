/*
 * Wraps the PerformanceTab composable together with its state, view model and collapsing scaffold
 * state as a composable function value, so the tab can be passed around as content and rendered
 * later with no arguments.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.runtime.Composable
import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

private class PerformanceTabComposable(
    val state: UserProfileState,
    val viewModel: UserProfileViewModel,
    val scaffoldState: CollapsingToolbarScaffoldState
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        PerformanceTab(state, viewModel, scaffoldState)
    }

}
