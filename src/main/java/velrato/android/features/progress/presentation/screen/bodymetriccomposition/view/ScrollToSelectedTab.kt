/*
 * Animates a lazy list to the selected tab's position, suspending until the scroll ends, so a
 * coroutine must call it.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity

internal suspend fun scrollToSelectedTab(
    tabs: List<BodyMetricCompositionActivity.Companion.BodyMetricTab>,
    selectedTab: MutableState<BodyMetricCompositionActivity.Companion.BodyMetricTab>,
    listState: LazyListState,
) {
    val selectedTabIndex = tabs.indexOf(selectedTab.value)
    // indexOf gives -1 when the selected tab is not in tabs, and then nothing scrolls. Otherwise
    // the position is used directly as the list item index.
    if (selectedTabIndex != -1) {
        listState.animateScrollToItem(selectedTabIndex)
    }
}
