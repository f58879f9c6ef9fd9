package velrato.android.compose.calendar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.R
import velrato.android.compose.theme.VirtuagymTypography

/**
 * A month calendar: [pages] holds the days of three months padded to whole weeks, the middle one
 * shown, with [weekStates] the values of each page's weeks. The arrows move a month back or on
 * (through [onWeekSelected], with the first day of that month), "Today" re-centres on today, and a
 * tapped day goes to [onDayClicked]; [selectedDay] is the day last tapped.
 */
@Composable
fun ComposeCalendar(
    pages: List<List<Timestamp>>,
    weekStates: List<List<CalendarWeekState>>,
    selectedDay: Timestamp?,
    onWeekSelected: (Timestamp) -> Unit,
    onDayClicked: (Timestamp) -> Unit,
    onTodayClicked: (Timestamp) -> Unit,
    dateFormatter: DateFormatter,
    color: Color,
) {
    val page = pages.getOrNull(1) ?: pages.firstOrNull() ?: return
    val weeks = page.chunked(7)
    // A day from the middle of the page always lies in the page's own month.
    val month = page[page.size / 2].withFirstDayOfMonth()
    val states = weekStates.getOrNull(pages.indexOf(page)).orEmpty()

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = { onWeekSelected(month.plusMonths(-1)) }) {
                Text(text = "‹", color = color, fontWeight = FontWeight.Bold)
            }
            Text(
                modifier = Modifier.weight(1f),
                text = dateFormatter.format(android.text.format.DateUtils.FORMAT_SHOW_DATE or
                    android.text.format.DateUtils.FORMAT_NO_MONTH_DAY, month),
                textAlign = TextAlign.Center,
                style = VirtuagymTypography.subtitle1
            )
            TextButton(onClick = { onTodayClicked(Timestamp.today()) }) {
                Text(text = stringResource(R.string.calendar_today), color = color)
            }
            TextButton(onClick = { onWeekSelected(month.plusMonths(1)) }) {
                Text(text = "›", color = color, fontWeight = FontWeight.Bold)
            }
        }
        weeks.forEach { week ->
            val state = states.firstOrNull { it.weekDays.firstOrNull()?.isSameDay(week.first()) == true }
            WeekRow(week, month, state, color, onDayClicked)
        }
    }
}
