/*
 * Composable function object that calls clubTab with the profile state, view model, toolbar state
 * and nowMillis it holds. Each invocation repeats the call with those same captured values.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.runtime.Composable

import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

private class ClubTabRestartLambda(
    private val state: UserProfileState,
    private val viewModel: UserProfileViewModel,
    private val scaffoldState: CollapsingToolbarScaffoldState,
    private val nowMillis: Long
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The state is captured, so showing a newer UserProfileState needs a new instance.
        clubTab(
            state = state,
            viewModel = viewModel,
            toolbarState = scaffoldState,
            userId = nowMillis
        )
    }
}
