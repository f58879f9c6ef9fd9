/*
 * Lets a caller that takes a plain no-argument function start setPrivacyToOpen in a coroutine of
 * the given scope.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches [LeaderboardViewModel.setPrivacyToOpen] in the given scope.
 */
class LeaderboardLockedScopeAction(
    private val scope: CoroutineScope,
    private val viewModel: LeaderboardViewModel
) : () -> Unit {
    override fun invoke() {
        // Returns at once. Each call launches a new coroutine, so repeated taps start repeated
        // calls, and nothing runs if the scope is already cancelled.
        scope.launch { viewModel.setPrivacyToOpen() }
    }
}
