/*
 * Returns the index of the first visible lazy list item, or null when nothing is visible.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.lazy.LazyListState

class GroupDetailsScrollIndex(private val state : LazyListState) : () -> Int? {
    override fun invoke() : Int? {
        return state.layoutInfo.visibleItemsInfo.firstOrNull()?.index
    }
}
