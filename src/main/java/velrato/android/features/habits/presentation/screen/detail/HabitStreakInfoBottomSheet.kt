/*
 * Shows a modal bottom sheet that explains habit streaks: a bold title and description, a second
 * bold heading, then a body text that depends on whether the streak is still active. When the
 * streak spans more than one day, a row adds the day count and the date range from start to end,
 * formatted through the supplied DateFormatter. Dismissal runs in the caller's coroutine scope,
 * which hides the sheet before notifying the caller.
 */
package velrato.android.features.habits.presentation.screen.detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.theme.virtuagymTypography

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * All state comes from parameters, and the composable holds none itself. An end time of zero or
 * below means the streak is still open, while the start time is always formatted as given.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HabitStreakInfoBottomSheet(
    sheetState: SheetState,
    isActive: Boolean,
    dateFormatter: DateFormatter,
    streakCount: Int,
    streakStartTimeInMillis: Long,
    streakEndTimeInMillis: Long,
    scope: CoroutineScope,
    onDismissRequest: () -> Unit,
) {
    DefaultModalBottomSheet(
        sheetState = sheetState,
        onDismissRequest = {
            scope.launch {
                sheetState.hide()
                onDismissRequest()
            }
        },
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Headings use horizontal keyline1 padding plus a smaller vertical padding. The body
            // texts below use only the horizontal padding, so each body sits close under its
            // heading.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = keyline1)
                    .padding(vertical = keyline1Minus4Dp),
                text = stringResource(R.string.x_habits__streak_info_title),
                textAlign = TextAlign.Start,
                style = virtuagymTypography.h4,
                fontWeight = FontWeight.Bold,
            )
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = keyline1),
                text = stringResource(R.string.x_habits__streak_info_what_is_a_streak),
                textAlign = TextAlign.Start,
                style = virtuagymTypography.body1,
                color = colorResource(R.color.neutral_60),
            )
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = keyline1)
                    .padding(vertical = keyline1Minus4Dp),
                text = stringResource(R.string.x_habits__streak_info_how_does_it_end_title),
                textAlign = TextAlign.Start,
                style = virtuagymTypography.h4,
                fontWeight = FontWeight.Bold,
            )
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = keyline1),
                text = if (isActive) {
                    stringResource(R.string.x_habits__streak_info_streak_will_end)
                } else {
                    stringResource(R.string.x_habits__streak_ended_info)
                },
                textAlign = TextAlign.Start,
                style = virtuagymTypography.body1,
                color = colorResource(R.color.neutral_60),
            )
            // The count and date row appears only from two days upward. A count of 1, 0 or any
            // negative value skips the row, leaving only the explanatory text.
            if (streakCount > 1) {
                Row(
                    modifier = Modifier.padding(top = keyline1Minus4Dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the day label all the width the date range leaves over,
                    // which pushes the range to the end edge of the row.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = keyline1),
                        text = "${stringResource(R.string.x_days)}: $streakCount",
                        textAlign = TextAlign.Start,
                        style = virtuagymTypography.body1,
                        fontWeight = FontWeight.Bold,
                    )
                    // Both dates are wrapped as millisecond Timestamps and formatted with the same
                    // format and flag. An end time above zero is formatted as a date, and zero or
                    // below shows the today string instead, so an end of 0 gives "<start> - <today
                    // text>".
                    Text(
                        modifier = Modifier.padding(end = keyline1),
                        text = "${
                            dateFormatter.formatTimestamp(
                                Timestamp(streakStartTimeInMillis, TimeUnit.MILLISECONDS),
                                DateFormatter.DateFormat._1_JAN_1970,
                                true,
                            )
                        } - ${
                            if (streakEndTimeInMillis > 0) {
                                dateFormatter.formatTimestamp(
                                    Timestamp(streakEndTimeInMillis, TimeUnit.MILLISECONDS),
                                    DateFormatter.DateFormat._1_JAN_1970,
                                    true,
                                )
                            } else {
                                stringResource(R.string.x_days_today)
                            }
                        }",
                        textAlign = TextAlign.End,
                        style = virtuagymTypography.body2,
                        color = colorResource(R.color.neutral_60),
                    )
                }
            }
            // Keeps the last text, or the date row when shown, clear of the sheet's lower edge.
            Spacer(modifier = Modifier.height(keyline1Plus8Dp))
        }
    }
}
