/*
 * Starts loading the next leaderboard page when the last visible row nears the end of the list.
 * Each call to onLastVisibleIndex applies its guards in order and then starts the page load in the
 * given scope without waiting for it to finish.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyListState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

internal class LeaderboardTabEndReachedCollector(
    private val listState: LazyListState,
    private val state: LeaderboardState,
    private val pageSize: Int,
    private val scope: CoroutineScope,
    private val mutex: Mutex,
    private val model: LeaderboardViewModel,
) {
    // Loads the next page once the list is shown within 10 items of its end.
    suspend fun onLastVisibleIndex(index: Int?) {
        if (index == null) {
            return
        }
        // With 50 items laid out, index 39 returns here because 39 < 40, while index 40 passes.
        if (index < listState.layoutInfo.totalItemsCount - 10) {
            return
        }
        if (state.isLoadingNextPage) {
            return
        }
        // A null entry list counts as 0, so with pageSize 20 and 15 entries held, no further page
        // is requested.
        if ((state.allLoaderboardEntries?.size ?: 0) < pageSize) {
            return
        }
        // The call only launches the load, so this method returns at once; the mutex and model go
        // to leaderboardTabNextPage unchanged.
        scope.launch { leaderboardTabNextPage(mutex, model) }
    }
}
