/*
 * Shows the body composition tabs as pages of a HorizontalPager. Two effects keep the shared
 * bodyMetricTabs state and the pager's current page in step, in both directions. The overview page
 * hosts a fragment through AndroidView, and each other page lays out the cards that cardsOf picks
 * from the UI state.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.CoroutineScope
import velrato.android.common.domain.model.gender.Gender
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity.Companion.BodyMetricTab
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementCardData

/**
 * The pages under the tab row, one a tab: the overview page holds the body composition fragment,
 * the other pages the measurement cards of their metric. The selected tab and the pager follow
 * each other.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BoxWithConstraintsScope.BodyMetricCompositionScreenContent(
    pagerState: PagerState,
    bodyMetricTabs: MutableState<BodyMetricTab>,
    expandCards: MutableState<Boolean>,
    gender: Gender?,
    activity: BodyMetricCompositionActivity?,
    uiState: BodyMetricCompositionState,
    viewModel: BodyMetricCompositionViewModel,
    coroutineScope: CoroutineScope
) {
    // Pages are indexed by BodyMetricTab.entries, not by uiState.tabs. The pager state must
    // therefore have exactly entries.size pages, or tabs[page] goes out of range.
    val tabs = BodyMetricTab.entries
    // Runs again whenever the selected tab changes and scrolls the pager to that tab's index, for
    // example from FAT to index 1 if FAT is the second entry.
    LaunchedEffect(bodyMetricTabs.value) {
        pagerState.animateScrollToPage(tabs.indexOf(bodyMetricTabs.value))
    }
    // Keyed on the pager state, so a single collector runs while that state stays the same. It
    // writes the tab of each new current page back, so a swipe also changes the selected tab.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { bodyMetricTabs.value = tabs[it] }
    }
    // Half of the widest the content may be, for example 180.dp on a 360.dp wide box.
    val cardWidth = maxWidth / 2

    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
        val tab = tabs[page]
        // The overview page has no cards: it shows the body composition fragment instead.
        if (tab == BodyMetricTab.OVERVIEW) {
            // Without an activity there is no fragment manager, so the overview page stays empty.
            if (activity != null) {
                // remember keeps the same fragment, factory and attacher across recompositions of
                // this page, so the fragment is created only once while the page stays composed.
                val fragment = remember { activity.createBodyCompositionFragment() }
                val fragmentFactory = remember { BodyCompositionFragmentFactory(activity.supportFragmentManager, fragment) }
                val attacher = remember { BodyCompositionFragmentAttacher(activity.supportFragmentManager, fragment) }
                // AndroidView calls factory once to build the view, and calls update on later
                // recompositions, which lets the attacher attach the fragment to it.
                AndroidView(
                    factory = { fragmentFactory.invoke(it) },
                    update = { attacher.invoke(it) },
                    modifier = Modifier.fillMaxSize()
                )
            }
        } else {
            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                // MeasurementCardsContent returns a function, which is then called with this tab's
                // cards.
                MeasurementCardsContent(this, cardWidth, uiState, viewModel)(cardsOf(tab, uiState))
            }
        }
    }
}

/** The cards of one tab; the fat tab shows the fat percentages and then the fat masses. */
private fun cardsOf(tab: BodyMetricTab, state: BodyMetricCompositionState): List<MeasurementCardData> =
    when (tab) {
        // The overview page never gets here, because it branches off earlier. The empty list only
        // keeps the when expression covering every tab.
        BodyMetricTab.OVERVIEW -> emptyList()
        // The fat tab shows the fat percentage cards first, then the fat mass cards.
        BodyMetricTab.FAT -> state.fatPercentage + state.fatMass
        BodyMetricTab.FAT_FREE -> state.fatFreeMass
        BodyMetricTab.MUSCLE -> state.muscleMass
        BodyMetricTab.WATER -> state.water
        BodyMetricTab.BONE -> state.boneMass
    }
