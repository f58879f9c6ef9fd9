/*
 * Pull-to-refresh for the leaderboard: it resets the view model and then reruns its initial load.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel

suspend fun refreshLeaderboard(leaderboardViewModel: LeaderboardViewModel) {
    leaderboardViewModel.reset()
    leaderboardViewModel.performInitialLoad()
}
