/*
 * Adapts a no-argument callback, such as a pull-to-refresh handler, into launching
 * RefreshDataEffect in the given scope.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PullRefreshAction(
    private val scope: CoroutineScope,
    private val viewModel: UserProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        // launch returns at once without waiting, and the refresh is cancelled along with scope.
        scope.launch(block = RefreshDataEffect(viewModel))
    }
}
