/*
 * Gives the index of the topmost visible list item, or null when nothing is visible.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import androidx.compose.foundation.lazy.LazyListState

class CoachHomeFeedFirstVisibleIndex(private val state:LazyListState){
    operator fun invoke(): Int? = state.layoutInfo.visibleItemsInfo.firstOrNull()?.index
}
