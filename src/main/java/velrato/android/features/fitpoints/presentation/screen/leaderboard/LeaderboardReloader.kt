/*
 * Reloads the leaderboard's first page through the view model, allowing one reload at a time for
 * each shared mutex.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import kotlinx.coroutines.sync.Mutex

internal class LeaderboardReloader(
    private val mutex: Mutex,
    private val viewModel: LeaderboardViewModel,
) {
    suspend fun reload() {
        // Skip when a reload is already running
        if (!mutex.tryLock()) return

        try {
            viewModel.loadLeaderboardEntries(
                isNextPage = false,
                isReload = true,
            )
        } finally {
            // Unlocking in finally frees the mutex even when loading throws or is cancelled, so
            // later reloads are not skipped forever.
            mutex.unlock()
        }
    }
}
