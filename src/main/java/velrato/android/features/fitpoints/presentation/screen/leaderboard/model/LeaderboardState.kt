/*
 * Holds the immutable state of the leaderboard screen, including API results, the current user's
 * entry, paging flags and the chosen period. Updates are made by copying, and EMPTY is the
 * starting value.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.userprivacy.UserPrivacy
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry

data class LeaderboardState(
    val leaderboardApiResult: ApiResult<List<LeaderboardEntry>>?,
    val userPrivacyApiResult: ApiResult<UserPrivacy>?,
    val userPrivacyPutResult: ApiResult<Unit>?,
    val userLeaderboardEntryApiResult: ApiResult<LeaderboardEntry>?,
    val currentUserLeaderboardEntry: LeaderboardEntry?,
    val currentUserId: Int,
    val isLoadingNextPage: Boolean,
    val allLoaderboardEntries: List<LeaderboardEntry>?,
    val selectedPeriodOption: LeaderboardPeriodOption,
    val isScrolled: Boolean,
    val needsRefresh: Boolean = false,
) {
    companion object {
        /**
         * EMPTY is built once, when the companion object is first used, so the stored timeframe is
         * read from preferences only at that moment. The stored string is matched against
         * technicalName and falls back to this_month when nothing is saved. If a saved value
         * matches no option, the !! throws.
         */
        val EMPTY = LeaderboardState(
            leaderboardApiResult = null,
            userPrivacyApiResult = null,
            userPrivacyPutResult = null,
            userLeaderboardEntryApiResult = null,
            currentUserLeaderboardEntry = null,
            currentUserId = 0,
            isLoadingNextPage = false,
            allLoaderboardEntries = null,
            selectedPeriodOption = VelratoAppBase.prefs.getString("profile.selected_leaderboard_timeframe", LeaderboardPeriodOption.THIS_MONTH.technicalName).let { selectedTechnicalName ->
                LeaderboardPeriodOption.entries.firstOrNull { leaderboardPeriodOption ->
                    leaderboardPeriodOption.technicalName == selectedTechnicalName
                }!!
            },
            isScrolled = false,
        )

    }
}
