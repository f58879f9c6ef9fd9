/*
 * Turns a pull-to-refresh gesture into a no-argument callback that reloads the joined groups in a
 * coroutine launched on the given scope.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HomeCommunityPullRefreshJoinedGroupsLambda(
    private val scope: CoroutineScope,
    private val viewModel: CommunityViewModel,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            viewModel.getJoinedGroups()
        }
    }
}
