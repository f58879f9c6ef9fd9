/*
 * A suspend block taking a CoroutineScope that asks the profile view model to refresh its data;
 * PullRefreshAction launches it.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

import kotlinx.coroutines.CoroutineScope

internal class RefreshDataEffect(
    private val viewModel: UserProfileViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.refreshData()
    }
}
