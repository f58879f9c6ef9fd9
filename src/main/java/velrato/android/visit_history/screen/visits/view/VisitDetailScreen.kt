/*
 * Builds the visit-detail screen in Jetpack Compose from a view model's state and pages in more
 * visits as the user scrolls. One lazy list state is shared by the top bar's scrolled flag and the
 * paging trigger. The list body is chosen in a fixed order: a loader while loading, a no-internet
 * message when offline, an empty message when there are no visits, or else visits grouped under
 * date headers. Reaching the end of the list marks the state as loading and then asks the view
 * model for more visits.
 */
package velrato.android.visit_history.screen.visits.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.EmptyState
import velrato.android.compose.extensions.onScrollToBottom
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.visit_history.screen.visits.VisitDetailActivity
import velrato.android.visit_history.screen.visits.model.VisitDetailViewModel
import kotlinx.coroutines.launch
import java.util.Locale

@Composable
fun VisitDetailScreen(
    viewModel: VisitDetailViewModel,
    dateFormatter: DateFormatter,
    clubColor: Color,
    networkDetector: NetworkDetector
) {
    val lazyColumnListState = rememberLazyListState()
    // The screen must be hosted directly by VisitDetailActivity, because the back button finishes
    // it; in any other context this cast throws ClassCastException.
    val activity = LocalContext.current as VisitDetailActivity
    // This state is read on each composition, and its flags and visit list decide which list body
    // below is emitted.
    val state = viewModel.collectState()
    val scope = rememberCoroutineScope()

    // Remembered so the flag survives recomposition; the top bar reads it to draw itself as
    // scrolled.
    val isScrolled = remember { mutableStateOf(false) }

    // The effect is keyed on whether a scroll is in progress, so it reruns only when scrolling
    // starts or stops, not on every frame. It samples the offset at those moments: a first item
    // shifted by 40 px gives true, and an offset of 0 gives false.
    LaunchedEffect(lazyColumnListState.isScrollInProgress) {
        isScrolled.value = lazyColumnListState.firstVisibleItemScrollOffset > 0
    }

    Scaffold(
        topBar = {
            CustomTopAppBar(
                title = stringResource(R.string.visit_history_visit_details),
                onBackClick = {
                    activity.finish()
                },
                isScrolled = isScrolled.value,
                showBackButton = true
            )
        },
        content = { innerPadding ->
            BoxWithConstraints(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxWidth(), contentAlignment = Alignment.TopCenter
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    state = lazyColumnListState
                ) {
                    // The leading spacer comes first in every branch, so each body starts below
                    // it.
                    item { FirstSpaceItem() }
                    // Loading is checked before connectivity and emptiness. While a page is
                    // loading, the loader therefore replaces every row already shown.
                    if (state.isLoading) {
                        item {
                            // A lazy list item has no bounded height of its own, so the box takes
                            // the visible height from BoxWithConstraints to centre the loader on
                            // screen.
                            Box(
                                modifier = Modifier
                                    .height(this@BoxWithConstraints.maxHeight)
                                    .fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                BrandAwareLoader(
                                    clubColor = clubColor
                                )
                            }
                        }
                    } else if (!networkDetector.isConnected()) {
                        item {
                            Box(
                                modifier = Modifier
                                    .height(this@BoxWithConstraints.maxHeight)
                                    .fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                EmptyState(
                                    text = stringResource(R.string.visit_history_no_internet_body),
                                    icon = R.drawable.ic_feature_visit_history_no_internet,
                                    clubColor = clubColor
                                )
                            }
                        }
                    } else {
                        if (state.visits.isEmpty()) {
                            item {
                                Box(
                                    modifier = Modifier
                                        .height(this@BoxWithConstraints.maxHeight)
                                        .fillMaxWidth(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    EmptyState(
                                        text = stringResource(R.string.visit_history_visit_empty_text),
                                        icon = R.drawable.ic_feature_visit_history_empty,
                                        clubColor = clubColor
                                    )
                                }
                            }
                        } else {
                            // groupBy keeps keys in the order of their first occurrence, and keeps
                            // each group's visits in list order. For example, visits keyed A, A, B
                            // give header A, two rows, a spacer, then header B, one row, a spacer.
                            val visitsGroupedByDate =
                                state.visits.groupBy { it.checkInTimestamp.toTimestamp() }
                            visitsGroupedByDate.forEach { (timestamp, visits) ->
                                item {
                                    // The header is upper-cased with Locale.ROOT so the device
                                    // language's casing rules do not change the date text.
                                    Text(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = dimensionResource(id = R.dimen.dimens_screen_start_end_padding)),
                                        text = dateFormatter.format(
                                            timestamp,
                                            DateFormatter.DateFormat._JANUARY,
                                            true
                                        ).uppercase(Locale.ROOT),
                                        style = VirtuagymTypography.caption.copy(fontWeight = FontWeight.SemiBold),
                                        color = colorResource(id = R.color.very_dark_gray),
                                        textAlign = TextAlign.Start
                                    )
                                }
                                // Each visit is its own lazy item, so only rows on screen are
                                // composed.
                                visits.forEach { visit ->
                                    item {
                                        VisitDetailsRow(
                                            modifier = Modifier.padding(
                                                horizontal = dimensionResource(id = R.dimen.dimens_screen_start_end_padding),
                                                vertical = dimensionResource(R.dimen.dimens_small_padding)
                                            ),
                                            visit
                                            , dateFormatter
                                        )
                                    }
                                }
                                // A spacer closes every date group, including the last one.
                                item { SecondSpaceItem() }
                            }
                            // A single bottom spacer is added after all groups, and only when
                            // there are visits.
                            item { NavigationBarSpaceItem() }
                        }
                    }
                }
                // Loads the next visits when the list is scrolled near its end
                lazyColumnListState.onScrollToBottom(9) {
                    // This guard blocks a second request while one is loading and stops paging
                    // once the state holds an error.
                    if (!state.isLoading && state.error == null) {
                        scope.launch {
                            // The flag is set on the latest state value before fetching. This
                            // switches the list to the loader and makes the guard above reject
                            // further scroll triggers.
                            viewModel.updateState(viewModel.state.value.copy(isLoading = true))
                            viewModel.fetchVisits()
                        }
                    }
                }
            }
        }
    )
}
