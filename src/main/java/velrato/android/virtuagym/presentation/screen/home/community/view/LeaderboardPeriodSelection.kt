/*
 * Applies a leaderboard period picked from a bottom sheet: it hides the sheet, records the option
 * in the community state, resets the leaderboard view model, saves week or month picks to
 * preferences, then sets the period on the leaderboard state and reloads entries. Because hide
 * suspends, no state changes until the sheet has closed.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import velrato.android.common.VelratoAppBase
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardPeriodOption
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel

@OptIn(ExperimentalMaterial3Api::class)
suspend fun selectLeaderboardPeriod(
    sheetState: SheetState,
    viewModel: CommunityViewModel,
    leaderboardPeriodOptions: Array<LeaderboardPeriodOption>,
    index: Int,
    leaderboardViewModel: LeaderboardViewModel,
) {
    sheetState.hide()
    viewModel.clearBottomSheet()
    viewModel.setState(
        viewModel.state.value.copy(
            leaderboardPeriodOption = leaderboardPeriodOptions[index],
        )
    )
    val option = leaderboardPeriodOptions[index]
    // Reset runs before the period is copied into the leaderboard state, so the new option is
    // applied on top of the reset state.
    leaderboardViewModel.reset()
    // Only the week and month selections are remembered
    if (option in listOf(LeaderboardPeriodOption.THIS_WEEK, LeaderboardPeriodOption.THIS_MONTH)) {
        VelratoAppBase.prefs.putString(
            "profile.selected_leaderboard_timeframe",
            option.technicalName
        )
    }
    leaderboardViewModel.setState(
        leaderboardViewModel.state.value.copy(
            selectedPeriodOption = option,
        )
    )
    // The load asks for a full reload of the first page, not the next page.
    leaderboardViewModel.initialLoadStarted = true
    leaderboardViewModel.loadLeaderboardEntries(
        isReload = true,
        isNextPage = false,
    )
}
