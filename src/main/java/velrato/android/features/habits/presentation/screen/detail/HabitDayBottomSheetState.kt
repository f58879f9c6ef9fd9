/*
 * Shows a modal bottom sheet for one calendar day of a habit, with the date, a status message, the
 * day's completion figures and an optional action button. The composable first works out two flags
 * from its inputs: whether the habit is scheduled on that weekday and whether the day's details
 * are unlocked. Those flags, with the future check on the timestamp and allowFuture, decide which
 * message appears, whether the figures are shown and whether the button is offered. Closing the
 * sheet hides it in a coroutine before telling the caller, and a button tap passes the chosen day
 * back through onActionButtonClicked.
 */
package velrato.android.features.habits.presentation.screen.detail

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.features.habits.R
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailInteractor
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HabitDayBottomSheetState(
    sheetState: SheetState,
    day: HabitDay?,
    habit: Habit?,
    timestamp: Timestamp?,
    textColor: Color,
    dateFormatter: DateFormatter,
    habitSettingsDetailInteractor: HabitSettingsDetailInteractor,
    @StringRes textResId: Int,
    allowFuture: Boolean,
    onActionButtonClicked: (Timestamp) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Read once here because getFormattedDate below takes a Context rather than reading it from
    // composition.
    val context = LocalContext.current

    // Null when no habit is given; it is used only to pick the unit plural shown after the target
    // value.
    val habitGoal = habit?.let { habitSettingsDetailInteractor.getHabitGoalFromHabit(it) }
    val scheduledDays = habit?.preferredDays?.map { it.dayIndex }
    val currentDayIndex = day?.day?.dayIndex
    // True only when the day and the habit are both present and the day's weekday index is among
    // the habit's preferred days; it picks between the two scheduling messages and can show the
    // figures even at zero progress.
    val isHabitEnabledOnSelectedDay =
        currentDayIndex != null && scheduledDays != null && scheduledDays.contains(currentDayIndex)

    // Requires a non-null day, so every later use of day!! sits behind this flag; a day that is
    // enabled or still in the future counts as unlocked.
    val isFeatureUnlocked = day != null && (day.isHabitEnabledOnDay || day.day.isInFuture())

    val coroutineScope = rememberCoroutineScope()
    DefaultModalBottomSheet(
        sheetState = sheetState,
        onDismissRequest = {
            coroutineScope.launch {
                // Awaiting hide lets the closing animation finish before the caller drops or
                // resets the sheet state in onDismissRequest.
                sheetState.hide()
                onDismissRequest()
            }
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Date title
            Text(
                text = dateFormatter.getFormattedDate(context, day?.day ?: timestamp!!),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = keyline1)
                    .padding(vertical = keyline1Minus4Dp),
                textAlign = TextAlign.Start,
                style = virtuagymTypography.h4,
                fontWeight = FontWeight.Bold
            )
            // Status message
            Text(
                text = stringResource(
                    when {
                        // The order matters: locked days always get the free-plan message, then
                        // future dates that may not be acted on, then the scheduled versus
                        // unscheduled text; timestamp is only read once the day is unlocked.
                        !isFeatureUnlocked -> R.string.rule_not_available_on_free
                        timestamp!!.isInFuture() && !allowFuture -> R.string.scheduling_history_warning
                        isHabitEnabledOnSelectedDay -> R.string.scheduling_habit_warning
                        else -> R.string.scheduling_no_habit_warning
                    }
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = keyline1),
                textAlign = TextAlign.Start,
                color = colorResource(R.color.grey_dark),
                style = virtuagymTypography.body1,
            )
            // Habit history section
            if (isFeatureUnlocked) {
                // Rounded so the shown figure and the test below agree, e.g. 0.4 rounds to 0 and
                // hides the rows on an unscheduled day, while 0.6 rounds to 1 and shows them.
                val completionPercent = day!!.valuePercentage.roundToInt()
                // Unscheduled days show the rows only if some progress was logged.
                if (isHabitEnabledOnSelectedDay || completionPercent > 0) {
                    // Completion percent
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceBetween,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = keyline1)
                            .padding(vertical = keyline1Minus4Dp)
                    ) {
                        Text(
                            text = stringResource(R.string.completed),
                            style = virtuagymTypography.body1,
                            textAlign = TextAlign.Start
                        )
                        Text(
                            text = "$completionPercent%",
                            style = virtuagymTypography.body2,
                            textAlign = TextAlign.Start,
                            color = colorResource(R.color.grey_dark)
                        )
                    }

                    // Value out of target value
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceBetween,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = keyline1)
                            .padding(bottom = contentSpacing)
                    ) {
                        Text(
                            text = stringResource(R.string.current_value),
                            style = virtuagymTypography.body1,
                            textAlign = TextAlign.Start
                        )
                        // Values are trimmed to at most two decimals; the plural form is chosen
                        // from the goal truncated to an Int, so a goal of 1.5 takes the quantity-1
                        // form.
                        Text(
                            text = "${ExtensionsUtils.formatTrimmed(day.value, 2)}/${ExtensionsUtils.formatTrimmed(day.goal, 2)} ${habitGoal?.let { pluralStringResource(it.unitPluralResId, day.goal.toInt()) }}",
                            style = virtuagymTypography.body2,
                            textAlign = TextAlign.End,
                            color = colorResource(R.color.grey_dark)
                        )
                    }
                }
            }
            // Mirrors the status logic: the button is hidden when the locked message or the future
            // warning would appear, so actions are offered only on unlocked days that are past,
            // present or explicitly allowed in the future.
            if (isFeatureUnlocked && (!timestamp!!.isInFuture() || allowFuture)) {
                TextButton(
                    onClick = {
                        onActionButtonClicked(day?.day ?: timestamp)
                    },
                    modifier = Modifier
                        .align(Alignment.Start)
                        .padding(start = contentSpacing)
                ) {
                    // Label and colour come from the caller, so the same sheet can back different
                    // actions.
                    Text(
                        stringResource(textResId),
                        style = virtuagymTypography.body1,
                        fontWeight = FontWeight.Bold,
                        color = textColor
                    )
                }
            }
        }
    }
}
