/*
 * Renders a swipeable month calendar in which each pager page takes one list of loaded dates,
 * splits it into rows of seven, shows two-letter weekday headers from the first row and then one
 * WeekRow per week. Swiping past either end calls loadNextMonth or loadPreviousMonth with
 * currentDate. Week states for the same page index are matched to the last weeks of that page, and
 * weeks without a state fall back to the raw dates.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class, androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.calendar

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.common.data.unit.Timestamp
import velrato.android.compose.theme.virtuagymTypography

@Composable
fun MonthViewCalendar(
    loadedDates: List<List<Timestamp>>,
    calendarWeekStates: List<List<CalendarWeekState>>,
    pagerState: PagerState,
    currentDate: Timestamp,
    iconColor: Color,
    loadNextMonth: (Timestamp) -> Unit,
    loadPreviousMonth: (Timestamp) -> Unit,
    onDayClicked: (Timestamp) -> Unit
) {
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    // Integer division of the full screen width, not this composable's width, drops the remainder,
    // so a 411 dp screen gives 58 dp per day and the seven cells fill 406 dp.
    val dayItemWidth = screenWidthDp / 7 // 7 days a week

    CalendarPager(
        dates = loadedDates,
        pagerState = pagerState,
        loadNext = {
            loadNextMonth(currentDate)
        },
        loadPrevious = {
            loadPreviousMonth(currentDate)
        }
    ) { currentPage ->
        val weeks = loadedDates[currentPage].chunked(7)
        // Reference date for the month: a date from the middle of the page
        val monthTimestamp = loadedDates[currentPage][loadedDates[currentPage].size / 2].startOfDay()

        // getOrNull yields null for a page with no states, which makes the offset equal
        // weeks.size, so every lookup below gets a negative index and returns null.
        val viewModelStates = calendarWeekStates.getOrNull(currentPage)
        // Week states align with the last weeks of the page
        val viewModelsOffset = weeks.size - (viewModelStates?.size ?: 0)

        // The height is fixed at 365 dp however many weeks the page holds.
        FlowRow(
            modifier = Modifier.height(365.dp),
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Int.MAX_VALUE,
            content = {
                Column(
                    verticalArrangement = Arrangement.Top
                ) {
                    // Week Day Names
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Each page needs at least one date for first() to succeed, and the header
                        // order follows the first week's days, so a page starting on Monday shows
                        // Monday first.
                        for (weekDay in weeks.first()) {
                            // The two-letter label is taken from the long, locale-formatted day
                            // name.
                            val weekDayName = DateUtils.getDayOfWeekString(weekDay.getDayOfWeek(), DateUtils.LENGTH_LONG).substring(0, 2)
                            Text(
                                text = weekDayName,
                                modifier = Modifier.width(dayItemWidth.dp),
                                color = colorResource(id = velrato.android.compose.R.color.virtuagym_gray_800),
                                fontSize = virtuagymTypography.subtitle2.fontSize,
                                textAlign = TextAlign.Center
                            )
                        }
                    }

                    // Current month weeks
                    weeks.forEachIndexed { index, week ->
                        val justWeek = viewModelStates?.getOrNull(index - viewModelsOffset)
                        // When a state exists its dates replace the page's own chunk of seven, so
                        // the row shows what the state holds.
                        val justDates = justWeek?.dates ?: week

                        WeekRow(justDates, monthTimestamp, justWeek, iconColor, onDayClicked)
                    }
                }
            }
        )
    }
}
