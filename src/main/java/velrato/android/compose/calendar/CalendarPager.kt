package velrato.android.compose.calendar

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import velrato.android.common.data.unit.Timestamp

/**
 * A horizontal pager over the loaded pages of dates. Settling on the last loaded page asks for the
 * next one, settling on the first asks for the previous one, so the calendar grows as it is swiped.
 */
@Composable
fun CalendarPager(
    dates: List<List<Timestamp>>,
    pagerState: PagerState,
    loadNext: () -> Unit,
    loadPrevious: () -> Unit,
    pageContent: @Composable (Int) -> Unit
) {
    LaunchedEffect(pagerState.settledPage, dates.size) {
        when (pagerState.settledPage) {
            dates.lastIndex -> loadNext()
            0 -> loadPrevious()
        }
    }
    HorizontalPager(state = pagerState) { page ->
        pageContent(page)
    }
}
