/*
 * Draws one calendar week as a row of circular, clickable day cells, each showing its day-of-month
 * number and, when week state is present, a progress ring. For each day, the heart-rate and time
 * percentages are looked up in the state maps by timestamp. The background and scheduled flags are
 * read by the day's position in the list. Days outside the selected month are dimmed, and today's
 * number takes the icon color.
 */
package velrato.android.compose.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.percentToFloat
import velrato.android.compose.R
import velrato.android.compose.components.RoundedCircularProgressBar
import velrato.android.compose.extensions.clickableWithClickGuardEnabled
import velrato.android.compose.extensions.conditional
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.theme.VirtuagymTypography
import java.util.Calendar

/**
 * Indexes backgroundEnabledPerDay and scheduledPerDay by each day's position in days, so those
 * lists are expected to hold one entry per day.
 */
@Composable
fun WeekRow(
        days: List<Timestamp>,
        selectedMonth: Timestamp,
        state: CalendarWeekState?,
        iconColor: Color,
        onDayClicked: (Timestamp) -> Unit
) {
    val configuration = LocalConfiguration.current
    // Each day takes a seventh of the screen width
    val dayWidth = configuration.screenWidthDp / 7
    // Cells are packed from the start, and screenWidthDp / 7 is integer division, so a 412 dp
    // screen gives 58 dp cells and leaves 6 dp unused at the row's end.
    Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
    ) {
        // A day counts as in the month when its unixTime lies between the selected month's start
        // and end, both bounds inclusive.
        days.forEachIndexed { index, day ->
            val isInThisMonth = day.unixTime <= selectedMonth.endOfMonth.unixTime &&
                    day.unixTime >= selectedMonth.startOfMonth.unixTime
            // A null state or null map leaves this null, which hides the ring. A map that lacks
            // this day yields 0 instead.
            val completedHeartRatePercent: Float? = state?.progressByDay?.let { it[day] ?: 0f }
            // Same rule as the heart-rate value. A non-null result alone is enough to show the
            // ring.
            val completedTimePercent: Float? = state?.timeProgressByDay?.let { it[day] ?: 0f }
            // When state or the flag list is null, the tinted background is shown.
            val accessibility: Boolean = state?.backgroundEnabledPerDay?.get(index) ?: true
            // A session needs both the weekday listed in scheduledDaysOfWeek and the positional
            // scheduledPerDay flag. A null state gives false.
            val hasSession: Boolean = state?.let {
                val dayOfWeek = day.getCalendar().get(Calendar.DAY_OF_WEEK)
                (it.scheduledDaysOfWeek?.contains(dayOfWeek) == true) && it.scheduledPerDay[index]
            } == true

            Box(
                    modifier = Modifier
                            .size(dayWidth.dp)
                            .clip(CircleShape)
                            .clickableWithClickGuardEnabled { onDayClicked(day) },
                    contentAlignment = Alignment.Center
            ) {
                // The ring needs heart-rate data. It then shows if a session is scheduled,
                // progress is above zero, or time data exists. A day with 0 progress, no time map
                // and no session shows only its number.
                if (state != null && completedHeartRatePercent != null && (hasSession || completedHeartRatePercent > 0 || completedTimePercent != null)) {
                    RoundedCircularProgressBar(
                            modifier = Modifier
                                    .size(dayWidth.dp - keyline1)
                                    .clip(CircleShape)
                                    .conditional(accessibility) {
                                        // The 30% tint is applied only to enabled days. The ring
                                        // is drawn solid only for scheduled sessions.
                                        background(iconColor.copy(alpha = 0.3f))
                                    },
                            progress = completedHeartRatePercent.percentToFloat(),
                            timePercent = completedTimePercent?.percentToFloat(),
                            progressColor = iconColor,
                            emptyColor = colorResource(id = R.color.neutral6),
                            barSize = labelSpacing,
                            isSolid = hasSession)
                }
                // Emitted after the ring inside the same Box, so the number is drawn on top of it.
                Text(
                        modifier = Modifier
                                .alpha(if (isInThisMonth) 1f else 0.3f),
                        text = day.dayOfMonth.toString(),
                        textAlign = TextAlign.Center,
                        color = if (day.isToday) iconColor else colorResource(id = R.color.medium_high_contrast),
                        fontSize = VirtuagymTypography.subtitle2.fontSize,
                        fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
