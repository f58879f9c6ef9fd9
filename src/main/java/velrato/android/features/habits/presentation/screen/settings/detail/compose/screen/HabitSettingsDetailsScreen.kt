/*
 * Renders the detail settings screen for one habit and the bottom sheets it opens, all driven by
 * the view model's collected state. The screen shows a top bar with close and save actions, a
 * header with the habit's enable switch, a summary and a reminder line. When the habit is enabled
 * it also shows a card of options: the goal first, then at most one row that depends on the type.
 * Taps call view model methods. DisplayBottomSheet composes a sheet only while the state's
 * isBottomSheetVisible flag is set, choosing which one by bottomSheetType. Pending selections in
 * the state override the habit's stored values wherever they are non-null.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen

import android.text.format.DateUtils
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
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
import androidx.compose.ui.unit.dp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.compose.bottomsheet.GridOption
import velrato.android.compose.bottomsheet.MultiChoiceBottomSheetContent
import velrato.android.compose.bottomsheet.NumberPickerBottomSheetContent
import velrato.android.compose.bottomsheet.SingleChoiceGridBottomSheet
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.extensions.keyline2
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.features.habits.R
import velrato.android.features.habits.domain.db.habitstreak.models.HabitWaterUnit
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.BottomSheetType
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailState
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailItem
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import java.text.NumberFormat
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hosts the whole screen, and reads habit data from habitSettingsDetailItem while reading editable
 * values from viewState. backgroundColor is used both for the loader background and as the text
 * colour of the option values.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HabitSettingsDetailsScreen(
    viewModel: HabitSettingsDetailViewModel,
    backgroundColor: Color,
    accentColor: Color,
    habitSettingsDetailItem: HabitSettingsDetailItem,
) {
    // Reading the state here makes every state change recompose the whole screen, including the
    // sheet host below.
    val viewState: HabitSettingsDetailState = viewModel.collectState()
    // The cast means this composable can only be hosted directly by HabitSettingsDetailActivity;
    // any other context throws ClassCastException here.
    val activity = LocalContext.current as HabitSettingsDetailActivity
    // This scroll state is shared: the column scrolls with it, and the top bar shows its divider
    // only once the scroll offset is above zero.
    val scrollState: ScrollState = rememberScrollState()
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    // Passing true skips the partially expanded state, so sheets open fully; this state is handed
    // to the goal and water sheets, and the view model receives it on confirmation.
    val sheetState: SheetState = rememberModalBottomSheetState(true)

    // Close calls finishWithResult without saving, while the check action launches save with the
    // current viewState on the remembered scope, so that coroutine is tied to this composition.
    Scaffold(
        modifier = Modifier
            .navigationBarsPadding(),
        topBar = {
            CustomTopAppBar(
                title = stringResource(R.string.detail_settings),
                navigationIconRes = velrato.android.compose.R.drawable.ic_close,
                onNavigationClicked = { activity.finishWithResult() },
                showAppBarDivider = scrollState.value > 0,
                actions = {
                    IconButton(onClick = { coroutineScope.launch { viewModel.save(viewState, activity) } }) {
                        Icon(imageVector = Icons.Default.Check, contentDescription = null, tint = accentColor)
                    }
                },
            )
        },
        backgroundColor = colorResource(id = velrato.android.common.R.color.surface_neutral_2),
        content = { paddingValues ->
            DisplayBottomSheet(
                sheetState = sheetState,
                state = viewState,
                viewModel = viewModel,
                habit = habitSettingsDetailItem.habit,
                habitSettingsDetailItem = habitSettingsDetailItem,
                scope = coroutineScope,
                accentColor = accentColor
            )
            if (viewState.isLoading) {
                // While loading, the loader replaces the whole scrolling body, but
                // DisplayBottomSheet above is still composed, so a visible sheet can stay open
                // over it.
                BrandAwareLoader(modifier = Modifier.fillMaxSize(), backgroundColor = backgroundColor)
            } else {
                // The column applies the system bar insets and then the Scaffold's padding, and
                // only this content scrolls, not the top bar.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                        .statusBarsPadding()
                        .navigationBarsPadding()
                        .padding(paddingValues)
                ) {
                    // Inside this block habit, isReminderEnabled, reminderSummaryResId and
                    // goalLabelPluralResId resolve against the detail item.
                    with(habitSettingsDetailItem) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = keyline2),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The weight of 1f lets the type name take the remaining width and be
                            // cut to one line, so the switch always keeps its place at the row
                            // end.
                            Text(
                                text = stringResource(habit.getType().nameResId),
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(start = labelSpacing, end = 0.dp),
                                textAlign = TextAlign.Start,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1,
                                style = virtuagymTypography.h5
                            )
                            // The switch shows viewState.isHabitEnabled rather than a value on the
                            // habit, so toggling only changes state until save; turning it off
                            // also hides the whole goal section below.
                            Switch(
                                checked = viewState.isHabitEnabled,
                                onCheckedChange = { viewModel.onHabitEnabledChanged(it) },
                                colors = SwitchDefaults.colors(
                                    checkedThumbColor = accentColor,
                                    checkedTrackColor = accentColor,
                                    uncheckedThumbColor = colorResource(R.color.habit_switch_thumb_unchecked),
                                )
                            )
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = keyline1)
                                .padding(top = keyline1)
                        ) {
                            Text(
                                text = stringResource(habit.getType().summaryResId),
                                textAlign = TextAlign.Start,
                                style = virtuagymTypography.body2
                            )
                        }

                        // Notification text explainer
                        val scheduledReminderText: String = buildString {
                            // The prefix depends on isReminderEnabled, then ": " and the reminder
                            // summary string follow, giving one caption line.
                            if (isReminderEnabled) append(stringResource(velrato.android.features.reminders.R.string.scheduled_reminder_enabled_title_0_reminder)) else append(stringResource(velrato.android.features.reminders.R.string.do_not_disturb))
                            append(": ")
                            append(stringResource(reminderSummaryResId))
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = keyline1)
                                .padding(top = keyline1Minus4Dp)
                        ) {
                            Text(
                                text = scheduledReminderText,
                                color = colorResource(velrato.android.common.R.color.text_neutral_medium),
                                textAlign = TextAlign.Start,
                                style = virtuagymTypography.caption
                            )
                        }
                        // The goal card and the water explanation are composed only for an enabled
                        // habit.
                        if (viewState.isHabitEnabled) { // Show Goal UI
                            // A goal picked in the sheet but not yet saved wins over the habit's
                            // stored goal.
                            val goal: Float = viewState.selectedGoal ?: habit.goal
                            // The count chooses the plural form: exactly 1f gives 1, and other
                            // values that round to 1 give 0 so they avoid the singular. For
                            // example, 1f gives 1, 0.5 and 1.2 give 0, and 2.6 gives 3.
                            val count = when {
                                goal == 1f -> 1
                                goal.roundToInt() == 1 -> 0
                                else -> goal.roundToInt()
                            }
                            val goalLabel: String = pluralStringResource(goalLabelPluralResId, count)
                            // The goal is formatted with the app locale, not the system one, so
                            // 2.5 shows as "2,5" in a locale with a decimal comma.
                            val goalNumber: String = NumberFormat.getNumberInstance(Language.getAppLocale()).format(goal)
                            // The list is rebuilt on every recomposition; the goal row is always
                            // first and opens the goal picker through the view model.
                            val settingsOptions: MutableList<SettingsOption> = arrayListOf()
                            settingsOptions.add(
                                SettingsOption(
                                    titleResId = R.string.habits_goal,
                                    titleStyle = virtuagymTypography.body2,
                                    onCLick = { viewModel.onGoalClicked() },
                                    valueContent = {
                                        Text(text = "$goalNumber $goalLabel", color = backgroundColor)
                                    }
                                )
                            )
                            // Only the first matching branch adds a row, so each type gets at most
                            // one extra option, and a type that matches none gets only the goal
                            // row.
                            when {
                                habit.getType().isWeeklyHabit() -> {
                                    // Days are sorted by dayIndex and named with DateUtils, which
                                    // takes Calendar day numbers, so a set holding Monday and
                                    // Sunday lists Sunday first.
                                    val selectedPreferredDays: Set<Habit.Day> = viewState.selectedPreferredDays ?: habit.preferredDays
                                    settingsOptions.add(
                                        SettingsOption(
                                            titleResId = R.string.habits_preferred_days,
                                            titleStyle = virtuagymTypography.body2,
                                            onCLick = { viewModel.onPreferredDaysClicked() },
                                            valueContent = {
                                                Text(
                                                    text = selectedPreferredDays
                                                        .sortedBy { it.dayIndex }
                                                        .joinToString(", ") { DateUtils.getDayOfWeekString(it.dayIndex, DateUtils.LENGTH_MEDIUM) },
                                                    color = backgroundColor
                                                )
                                            }
                                        )
                                    )
                                }

                                // The steps row has no click handler and uses the default text
                                // colour, so it only displays viewState.stepsToday.
                                habit.getType() == HabitType.STEPS -> {
                                    settingsOptions.add(
                                        SettingsOption(
                                            titleResId = R.string.dashboard_stats_summary_steps_today,
                                            titleStyle = virtuagymTypography.body2,
                                            valueContent = {
                                                Text(text = viewState.stepsToday.toString())
                                            }
                                        )
                                    )
                                }

                                // The water row shows the unit size from the state, formatted by
                                // toFormattedMlString, and opens the unit picker when tapped.
                                habit.getType() == HabitType.WATER -> {
                                    settingsOptions.add(
                                        SettingsOption(
                                            titleResId = R.string.commons_unit_size,
                                            titleStyle = virtuagymTypography.body2,
                                            onCLick = { viewModel.onWaterUnitClicked() },
                                            valueContent = {
                                                val waterFormattedMlLabel: String = toFormattedMlString(viewState.waterUnitSizeMl)
                                                Text(text = waterFormattedMlLabel, color = backgroundColor)
                                            }
                                        )
                                    )
                                }
                            }
                            // Only top padding is set, so the card spans the full width of the
                            // column.
                            SettingsListCard(
                                modifier = Modifier
                                    .padding(
                                        start = 0.dp,
                                        top = keyline1,
                                        end = 0.dp,
                                        bottom = 0.dp
                                    ), options = settingsOptions
                            )
                            // The caption turns the goal into a number of units: goal × 1000 is
                            // divided by the unit size in millilitres and rounded up. For example,
                            // a goal of 2 with 250 ml gives 8, and a goal of 1.5 with 330 ml gives
                            // 1500 / 330 ≈ 4.55, shown as 5.
                            if (habit.getType() == HabitType.WATER) {
                                val glasses: Int = ceil(goal * 1000 / viewState.waterUnitSizeMl).toInt()
                                Text(
                                    modifier = Modifier
                                        .padding(horizontal = keyline1)
                                        .padding(top = keyline1Minus4Dp),
                                    text = stringResource(R.string.glasses_amount_explanation, glasses),
                                    color = colorResource(id = velrato.android.common.R.color.text_neutral_medium),
                                    style = virtuagymTypography.caption
                                )
                            }
                        }
                    }
                }
            }
        })
}

/**
 * Shows at most one bottom sheet, selected by the state, and sends each confirmed choice to the
 * view model on the given scope. Every dismiss request calls dismissBottomSheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    sheetState: SheetState,
    state: HabitSettingsDetailState,
    viewModel: HabitSettingsDetailViewModel,
    habit: Habit,
    habitSettingsDetailItem: HabitSettingsDetailItem,
    scope: CoroutineScope,
    accentColor: Color
) {
    // When the flag is false nothing is composed, and bottom sheet types not listed here fall
    // through to Unit.
    if (state.isBottomSheetVisible) {
        when (state.bottomSheetType) {
            BottomSheetType.GOAL_PICKER -> {
                // The picker opens on the pending goal if one exists, otherwise on the stored
                // goal. Its range and step come from the item's goalConfig.
                val initialValue = state.selectedGoal ?: habit.goal
                val minimumGoal = habitSettingsDetailItem.goalConfig.minimumGoal
                // On confirmation, saveGoal receives the chosen value together with the sheet
                // state, so the view model can act on the same sheet that is shown.
                NumberPickerBottomSheetContent(
                    label = R.string.habits_goal,
                    minValue = minimumGoal,
                    maxValue = habitSettingsDetailItem.goalConfig.maximumGoal,
                    initialValue = initialValue,
                    step = habitSettingsDetailItem.goalConfig.step,
                    buttonColor = accentColor,
                    onSelectionConfirmed = { goal -> scope.launch { viewModel.saveGoal(goal, sheetState) } },
                    onDismissRequest = { viewModel.dismissBottomSheet() },
                    sheetState = sheetState
                )
            }

            BottomSheetType.PREFERRED_DAYS -> {
                val selectedPreferredDays: Set<Habit.Day> = state.selectedPreferredDays ?: habit.preferredDays
                // firstDayOfWeek is a Calendar day number from 1 to 7 for the current calendar,
                // and it sets the order in which the days are listed.
                val firstDayIndex: Int = Timestamp.Factory.now().getCalendar().firstDayOfWeek
                // Each list position idx maps to the Calendar day (idx + first − 1) % 7 + 1. With
                // Monday (2) as the first day, position 0 becomes 2 (Monday) and position 6
                // becomes 1 (Sunday). The preselection is therefore given as positions in that
                // rotated list, not as day numbers.
                val selectedIndexes = selectedPreferredDays
                    .map { it.dayIndex }
                    .toSet()

                // Only include indexes that are in the selected set
                val preselectedIndexes = (0..6).filter { idx ->
                    val dayOfWeek = (idx + firstDayIndex - 1) % 7 + 1
                    dayOfWeek in selectedIndexes
                }
                // This local sheet state shadows the one passed in, so the preferred days sheet
                // and its savePreferredDays call use their own state.
                val sheetState = rememberModalBottomSheetState(true)
                // The same rotation is computed again, so the item names line up position by
                // position with the preselected positions above.
                val firstDayOfWeek: Int = Timestamp.Factory.now().getCalendar().firstDayOfWeek
                val items: List<String> = (0..6).map { idx: Int ->
                    val dayOfWeek: Int = (idx + firstDayOfWeek - 1) % 7 + 1
                    DateUtils.getDayOfWeekString(dayOfWeek, DateUtils.LENGTH_LONG)
                }
                MultiChoiceBottomSheetContent(
                    title = R.string.habits_preferred_days,
                    itemNames = items,
                    preSelectedPositions = preselectedIndexes,
                    color = accentColor,
                    onSelectionConfirmed = { indexes ->
                        scope.launch {
                            // The confirmed indexes are passed on unchanged, so they are in the
                            // same rotated order as the items, and any mapping back to days is
                            // left to the view model.
                            viewModel.savePreferredDays(
                                indexes,
                                sheetState
                            )
                        }
                    },
                    onDismissRequest = { viewModel.dismissBottomSheet() },
                    bottomSheetState = sheetState
                )
            }

            BottomSheetType.WATER_UNIT_PICKER -> {
                // The current unit is read from the stored "habit_water_unit" preference rather
                // than from the state, and it defaults to GLASS when nothing is stored. It is used
                // only to mark the selected grid cell.
                val prefs = VelratoAppBase.prefs
                val selectedTechnicalValue = prefs.getString(
                    "habit_water_unit",
                    HabitWaterUnit.GLASS.technicalValue
                )
                // The array keeps enum order, and the same array goes to saveWaterUnit, so a
                // confirmed grid index points back to the same unit.
                val options = HabitWaterUnit.entries.toTypedArray()
                val gridOptions = options.map { option ->
                    GridOption(
                        iconRes = option.iconResId,
                        isSelected = option.technicalValue == selectedTechnicalValue,
                        name = stringResource(option.nameResId),
                        summary = toFormattedMlString(option.unitSizeMl)
                    )
                }
                // Unlike the other sheets, this grid also receives the coroutine scope and uses
                // the outer sheet state.
                SingleChoiceGridBottomSheet(
                    bottomSheetState = sheetState,
                    labelResId = R.string.commons_unit_size,
                    options = gridOptions,
                    selectedColor = accentColor,
                    scope = scope,
                    onDismissRequest = { viewModel.dismissBottomSheet() },
                    onSelectionConfirmed = { index ->
                        scope.launch {
                            viewModel.saveWaterUnit(
                                options,
                                index,
                                sheetState
                            )
                        }
                    }
                )
            }
            else -> Unit
        }
    }
}

@Composable
fun toFormattedMlString(unitSizeMl: Int): String = if (unitSizeMl < 1000) {
    // An exact value of 1000 falls to the litre branch, so it shows as 1 litre rather than 1000
    // ml.
    stringResource(R.string.millilitres_short_unit_label, unitSizeMl)
} else {
    stringResource(R.string.litres_short_unit_label, ExtensionsUtils.roundToDecimals(unitSizeMl / 1000f, 2))
}
