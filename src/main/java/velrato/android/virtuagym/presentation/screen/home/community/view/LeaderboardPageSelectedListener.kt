/*
 * Page-change callback that reacts to the newly selected page by its kind. Selecting the community
 * page clears the view model's error state, and selecting the leaderboard page resets its refresh
 * flag.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState

internal class LeaderboardPageSelectedListener(
    private val state: CommunityState,
    private val viewModel: CommunityViewModel,
    private val leaderboardViewModel: LeaderboardViewModel
) : (Int) -> Unit {
    override fun invoke(page: Int) {
        if (state.pages[page] == CommunityState.Page.COMMUNITY) {
            viewModel.clearErrorState()
        } else if (state.pages[page] == CommunityState.Page.LEADERBOARD) {
            // The flag is cleared by copying the current state, so every other leaderboard field
            // keeps its value.
            leaderboardViewModel.setState(leaderboardViewModel.state.value.copy(needsRefresh = false))
        }
    }
}
