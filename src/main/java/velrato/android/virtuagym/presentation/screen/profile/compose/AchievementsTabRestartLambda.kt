/*
 * Composable function object that calls achievementsTab with the view model, image loader, toolbar
 * state, nowMillis and date formatter it holds. Each invocation repeats that call with the same
 * captured values.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.runtime.Composable

import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

private class AchievementsTabRestartLambda(
    private val viewModel: UserProfileViewModel,
    private val imageLoader: ImageLoader,
    private val scaffoldState: CollapsingToolbarScaffoldState,
    private val nowMillis: Long,
    private val dateFormatter: DateFormatter
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The held scaffoldState is passed as toolbarState, and nowMillis is passed as userId.
        achievementsTab(
            viewModel = viewModel,
            imageLoader = imageLoader,
            toolbarState = scaffoldState,
            userId = nowMillis,
            dateFormatter = dateFormatter
        )
    }
}
