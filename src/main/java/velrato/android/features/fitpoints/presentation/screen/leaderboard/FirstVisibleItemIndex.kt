/*
 * Returns the index of the first visible item from the current layout info, or null when nothing
 * is visible.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyListState

class FirstVisibleItemIndex(private val state: LazyListState) : () -> Int? {
    override fun invoke() = state.layoutInfo.visibleItemsInfo.firstOrNull()?.index
}
