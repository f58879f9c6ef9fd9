/*
 * Renders one visit row of the visit list, with the check-in and check-out given in Unix seconds.
 * The row builds a single line of text with the check-in day and time, and adds the check-out time
 * only when there is one. toTimestamp truncates a visit time to the start of its day, so that
 * visits can be grouped under a header per day.
 */
package velrato.android.visit_history.screen.visits.view

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.visits.model.ClubMemberVisitItem
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.theme.VirtuagymTypography

/** The day of a visit time in seconds, so that visits of one day share a header. */
internal fun Long.toTimestamp(): Timestamp = Timestamp.fromSeconds(this).startOfDay()

/**
 * One visit: the club, and the day and time of the check-in (and check-out, once there is one).
 */
@Composable
fun VisitDetailsRow(modifier: Modifier, visit: ClubMemberVisitItem, dateFormatter: DateFormatter) {
    // Visit times arrive in seconds, not milliseconds.
    val checkIn = Timestamp.fromSeconds(visit.checkInTimestamp)
    val times = buildString {
        // The day comes first, then the check-in time, for example "<day>, <in>" or, once checked
        // out, "<day>, <in> - <out>".
        append(dateFormatter.format(checkIn, DateFormatter.DateFormat._1_JANUARY, true))
        append(", ")
        append(dateFormatter.format(DateUtils.FORMAT_SHOW_TIME, checkIn))
        // A visit that is still open has no check-out time, so its line ends at the check-in time.
        visit.checkOutTimestamp?.let {
            append(" - ")
            append(dateFormatter.format(DateUtils.FORMAT_SHOW_TIME, Timestamp.fromSeconds(it)))
        }
    }
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = visit.clubName,
            style = VirtuagymTypography.body1.copy(fontWeight = FontWeight.SemiBold),
            color = colorResource(id = R.color.very_dark_gray)
        )
        Text(text = times, style = VirtuagymTypography.body2)
    }
}

@Composable
fun LazyItemScope.FirstSpaceItem() = ComposableSingletonsVisitDetailScreenKt.firstSpacerItem(this)

@Composable
fun LazyItemScope.SecondSpaceItem() = ComposableSingletonsVisitDetailScreenKt.secondSpacerItem(this)

@Composable
fun LazyItemScope.NavigationBarSpaceItem() = ComposableSingletonsVisitDetailScreenKt.navigationBarSpacerItem(this)
