/*
 * Watches the index of the last visible leaderboard row and passes each new value to a fresh
 * LeaderboardTabEndReachedCollector. Because it uses collectLatest, a check still running when a
 * newer index arrives is cancelled. observe suspends for as long as its caller's coroutine keeps
 * collecting.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.sync.Mutex

internal class LeaderboardTabScrollObserver(
    private val listState: LazyListState,
    private val state: LeaderboardState,
    private val pageSize: Int,
    private val scope: CoroutineScope,
    private val mutex: Mutex,
    private val model: LeaderboardViewModel,
) {
    suspend fun observe() {
        snapshotFlow {
            // This is null while no item is visible, and snapshotFlow only emits again when the
            // index differs from the last one.
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
        }.collectLatest { index ->
            LeaderboardTabEndReachedCollector(listState, state, pageSize, scope, mutex, model)
                .onLastVisibleIndex(index)
        }
    }
}
