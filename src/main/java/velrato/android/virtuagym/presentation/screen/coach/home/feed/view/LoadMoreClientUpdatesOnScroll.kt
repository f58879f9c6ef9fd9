/*
 * Watches the index of the last visible list item and, once it comes within three of the total,
 * launches a next-page load through the view model. A mutex shared with the caller drops any
 * trigger that arrives while a load is still running.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import velrato.android.virtuagym.presentation.screen.coach.home.feed.model.CoachHomeFeedState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

suspend fun loadMoreClientUpdatesOnScroll(listState: LazyListState,
                                 feedState: CoachHomeFeedState,
                                 scope: CoroutineScope,
                                 mutex: Mutex,
                                 viewModel: CoachHomeFeedViewModel
) {
    // Load the next page once the list is scrolled close to its end
    snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
        .collectLatest { index ->
            if (index != null && index >= listState.layoutInfo.totalItemsCount - 3 &&
                feedState.isEndOfFeed.not() && feedState.items.isEmpty().not()) {
                // For example, with 20 items, a last visible index of 17 or more launches the
                // load.
                scope.launch {
                    // tryLock returns at once instead of waiting, so overlapping scroll triggers
                    // are skipped rather than queued.
                    if (!mutex.tryLock()) return@launch
                    try {
                        viewModel.loadClientUpdates(false, true)
                    } finally {
                        // Unlocking in finally frees the mutex even when the load throws, so later
                        // scrolls can still load.
                        mutex.unlock()
                    }
                }
            }
        }
}
