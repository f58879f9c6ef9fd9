/*
 * Renders the habit detail screen: a collapsing toolbar for the habit, a streak summary, a
 * calendar, and a section that depends on the habit type, plus a modal bottom sheet driven by the
 * state. HabitDetailScreen reads one HabitDetailState from the view model and passes it down;
 * every click is forwarded to the view model or to handler objects that wrap it, and nothing here
 * changes state directly. The bottom sheet is drawn only while the state marks it visible, and the
 * state's bottomSheetState value decides which sheet appears. The habit itself is read with a
 * non-null assertion, so the screen expects state.habit to be loaded before it is first composed.
 */
package velrato.android.features.habits.presentation.screen.detail

import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.calendar.ComposeCalendar
import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffold
import velrato.android.compose.components.collapsingscaffold.rememberCollapsingToolbarScaffoldState
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailInteractor
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Elevated card that shows the connected data source's icon and name with a check mark; tapping
 * anywhere in its row calls onCardClicked.
 */
@Composable
fun ActiveConnectionCard(name: String, iconResId: Int, onCardClicked: () -> Unit) {
    Card(
        modifier = Modifier
            .padding(horizontal = keyline1())
            .padding(vertical = keyline1Plus8Dp()),
        shape = RoundedCornerShape(dimensionResource(R.dimen.default_corner_radius)),
        elevation = dimensionResource(R.dimen.card_elevation)
    ) {
        // clickable comes before padding in the modifier chain, so the tap area and ripple cover
        // the padded edge of the row as well as its contents.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = { onCardClicked() })
                .padding(keyline1()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The drawable resource id is passed to Coil as the image model, so the icon is loaded
            // through the async painter rather than painterResource.
            Image(
                painter = rememberAsyncImagePainter(model = iconResId),
                contentDescription = "connection_name",
                modifier = Modifier.size(48.dp)
            )
            // weight(1f) lets the name take all the width left over, which pins the check icon to
            // the row's end edge however short the name is.
            Text(
                modifier = Modifier
                    .padding(start = keyline1())
                    .weight(1f),
                text = name,
                style = VirtuagymTypography.body1.copy(fontWeight = FontWeight.Bold)
            )
            Icon(
                modifier = Modifier
                    .padding(start = keyline1())
                    .size(16.dp),
                painter = painterResource(id = R.drawable.ic_check),
                tint = colorResource(id = R.color.secondary),
                contentDescription = "check_mark"
            )
        }
    }
}

/**
 * Chooses and shows the bottom sheet for the current state; clicks inside a sheet go back to the
 * view model through the given coroutine scope or through dismissBottomSheet.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun DisplayBottomSheet(
    bottomSheetState: SheetState,
    scope: CoroutineScope,
    state: HabitDetailState,
    accentColor: AccentColor,
    habitSettingsDetailInteractor: HabitSettingsDetailInteractor,
    dateFormatter: DateFormatter,
    viewModel: HabitDetailViewModel
) {
    // While isBottomSheetVisible is false nothing is composed, so a sheet stays hidden whatever
    // bottomSheetState holds; sheet types not matched below also draw nothing.
    if (state.isBottomSheetVisible) {
        when (state.bottomSheetState) {
            BottomSheetType.CALENDAR_DAY -> {
                // The habit comes from the current week when one is set, which makes the sheet
                // usable from any calendar day.
                val selectedDay = state.selectedDay
                // Falls back to the week that contains the selected day.
                val activeHabit = state.habitWeek?.habit ?: state.habitWeeks.firstOrNull {
                    it.days.contains(selectedDay)
                }?.habit
                // A habit counts as a body-metric habit only when its type names a connected body
                // metric type; if no habit is found, this is false.
                val isBodyMetricHabit = activeHabit?.habitType?.connectedBodyMetricType != null
                // The text picks one of three strings: a body-metric day with value 72.5 gets the
                // add-value text, one with value 0 or no selected day (treated as 0f) gets the
                // sync description, and every other habit gets the daily log text.
                val habitTextId = if (isBodyMetricHabit) {
                    if ((selectedDay?.value ?: 0f) > 0f) {
                        R.string.body_metric_habit_add_value
                    } else {
                        R.string.body_metric_sync_description
                    }
                } else {
                    R.string.daily_log
                }
                // allowFuture is the inverse of the body-metric flag, so only habits that are not
                // body-metric let the sheet act on future dates.
                HabitDayBottomSheetState(
                    sheetState = bottomSheetState,
                    day = state.selectedDay,
                    habit = activeHabit,
                    timestamp = state.selectedDayTimestamp,
                    textColor = Color(color = accentColor.resolveColor()),
                    dateFormatter = dateFormatter,
                    habitSettingsDetailInteractor = habitSettingsDetailInteractor,
                    textResId = habitTextId,
                    allowFuture = !isBodyMetricHabit,
                    onActionButtonClicked = { timestamp: Timestamp ->
                        scope.launch {
                            // The call runs inside a launched coroutine from the screen's
                            // remembered scope and receives the sheet state, so the view model can
                            // act on the sheet itself; the scope is cancelled when the screen
                            // leaves composition.
                            viewModel.onTimestampSelected(
                                selectedDate = timestamp,
                                sheetState = bottomSheetState
                            )
                        }
                    },
                    onDismissRequest = {
                        viewModel.dismissBottomSheet()
                    }
                )
            }

            BottomSheetType.STREAK_INFO -> {
                // The streak sheet needs a loaded habit; it is only marked active when hasNoEnd()
                // holds.
                val habit = state.habit!!

                // When there are no streak data, the count and both timestamps fall back to 0, so
                // the sheet still draws with empty values instead of failing.
                HabitStreakInfoBottomSheet(
                    sheetState = bottomSheetState,
                    isActive = habit.hasNoEnd(),
                    dateFormatter = dateFormatter,
                    streakCount = state.streakData?.longestStreak ?: 0,
                    streakStartTimeInMillis = state.streakData?.longestStreakStart ?: 0L,
                    streakEndTimeInMillis = state.streakData?.longestStreakEnd ?: 0L,
                    scope = scope,
                    onDismissRequest = {
                        viewModel.dismissBottomSheet()
                    }
                )
            }

            else -> null
        }
    }
}

/**
 * Entry composable that ties the view model's state to the toolbar, the streak header, the
 * calendar and the type-specific section, and owns the scroll, scaffold, coroutine and sheet
 * states that its children share.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HabitDetailScreen(
    viewModel: HabitDetailViewModel,
    dateFormatter: DateFormatter,
    habitSettingsInteractor: HabitSettingsInteractor,
    habitSettingsDetailInteractor: HabitSettingsDetailInteractor,
    accentColor: AccentColor
) {
    val scrollState = rememberScrollState()
    // The state is taken once per composition, and every child below reads the same snapshot, so
    // the toolbar, header and calendar always show a matching state.
    val state: HabitDetailState = viewModel.subscribeToState()
    val scaffoldState = rememberCollapsingToolbarScaffoldState()
    val scope = rememberCoroutineScope()
    // skipPartiallyExpanded = true makes the sheet open straight to full height with no
    // half-expanded stop, for both the day sheet and the streak sheet.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // The toolbar uses a completedThreshold of the body metric's maxValue, or Float.MAX_VALUE when
    // no definition is loaded, so no value can meet it; both the toolbar and the content need
    // state.habit to be non-null.
    CollapsingToolbarScaffold(
        modifier = Modifier
            .background(Color.White)
            .fillMaxSize(),
        state = scaffoldState,
        toolbar = {
            val activeHabit: Habit = state.habit!!

            HabitCollapsibleToolbar(
                modifier = Modifier,
                habit = activeHabit,
                week = state.habitWeek,
                scaffoldState = scaffoldState,
                onHeaderActionClicked = HabitDetailHeaderClickHandler(viewModel),
                habitSettingsInteractor = habitSettingsInteractor,
                completedThreshold = state.bodyMetricDefinition?.maxValue ?: Float.MAX_VALUE,
                onCheckedChanged = BodyMetricToggleHandler(scope, viewModel)
            )
        },
        content = {
            DisplayBottomSheet(
                sheetState,
                scope,
                state,
                accentColor,
                habitSettingsDetailInteractor,
                dateFormatter,
                viewModel
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top
            ) {
                // The streak summary sits above the calendar, and its info button hands control to
                // a ShowStreakInfoAction that wraps the view model.
                HabitStreakHeader(
                    state = state,
                    accentColor = accentColor,
                    onInfoIconClicked = ShowStreakInfoAction(viewModel)
                )

                val activeHabit: Habit = state.habit!!

                // The arguments are positional: calendar days, week items, the selected timestamp,
                // three selection handlers (week, day, two-days-ago) and the formatter; the accent
                // color comes from the habit type's color resource.
                ComposeCalendar(
                    state.calendarDays,
                    state.habitWeeksItems,
                    state.selectedDayTimestamp,
                    CalendarWeekSelectionHandler(viewModel, scope),
                    DaySelectionHandler(viewModel),
                    TwoDaysAgoSelectionHandler(viewModel, scope),
                    dateFormatter,
                    colorResource(id = activeHabit.habitType.colorResId)
                )

                // Only ADL and STEPS habits get a section below the calendar; every other type
                // shows only the header and the calendar.
                when (activeHabit.habitType) {
                    HabitType.ADL -> {
                        AndroidView(
                            factory = { context -> FrameLayout(context) },
                            update = { },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }

                    HabitType.STEPS -> {
                        val activeConnection = state.activeConnection

                        // The connection card needs both the flag and a non-null connection
                        // object; if either is missing, the promotion card is shown instead.
                        if (state.hasActiveConnection && activeConnection != null) {
                            ActiveConnectionCard(
                                name = activeConnection.connectionName,
                                iconResId = activeConnection.iconResId,
                                onCardClicked = { viewModel.onActiveConnectionClicked() }
                            )
                        } else {
                            HealthConnectPromotionCard(
                                onCardClicked = { viewModel.onHealthConnectPromotionClicked() }
                            )
                        }
                    }

                    else -> {}
                }
            }
        }
    )
}

/**
 * Row with the current and longest streak counts side by side and an info button at the end that
 * calls onInfoIconClicked.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun HabitStreakHeader(state: HabitDetailState, accentColor: AccentColor, onInfoIconClicked: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = keyline1())
            .padding(horizontal = keyline1()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val streakData = state.streakData
        // Missing streak data counts as a streak of zero, which takes the placeholder branch
        // below.
        val currentStreak = streakData?.currentStreak ?: 0

        // Only positive counts are shown as numbers: a streak of 3 shows "3", while 0 or a missing
        // value shows the dash.
        val currentStreakText = if (currentStreak > 0) {
            currentStreak.toString()
        } else {
            "-" // Placeholder shown when there is no streak.
        }

        // Both columns use weight(1f), so they split the space left after the icon button equally.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = "\uD83D\uDD25 $currentStreakText",
                textAlign = TextAlign.Center,
                style = VirtuagymTypography.h3.copy(
                    fontWeight = FontWeight.Bold
                )
            )
            Text(
                text = stringResource(R.string.habits_current_streak),
                color = colorResource(R.color.grey),
                textAlign = TextAlign.Start,
                style = VirtuagymTypography.caption
            )
        }

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top
        ) {
            // The longest streak uses the same rule as the current one: missing or 0 becomes "-",
            // and 12 becomes "12".
            val longestStreak = streakData?.longestStreak ?: 0
            val longestStreakText = if (longestStreak > 0) {
                longestStreak.toString()
            } else {
                "-"
            }

            Text(
                text = longestStreakText,
                textAlign = TextAlign.Center,
                style = VirtuagymTypography.h3.copy(
                    fontWeight = FontWeight.Bold
                )
            )
            Text(
                text = stringResource(R.string.habits_longest_streak),
                color = colorResource(R.color.grey),
                textAlign = TextAlign.Start,
                style = VirtuagymTypography.caption
            )
        }

        // Turning off minimum interactive size enforcement stops the IconButton from growing to
        // the Material minimum touch size, which keeps the row's height set by the text columns.
        CompositionLocalProvider(
            LocalMinimumInteractiveComponentEnforcement provides false
        ) {
            IconButton(
                onClick = { onInfoIconClicked.invoke() }
            ) {
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = null,
                    tint = Color(color = accentColor.resolveColor())
                )
            }
        }
    }
}

/**
 * Flat card that offers syncing with a health data source when steps have no active connection;
 * tapping it anywhere calls onCardClicked.
 */
@Composable
fun HealthConnectPromotionCard(onCardClicked: () -> Unit) {
    // Zero elevation and the background color set this card apart from the elevated
    // ActiveConnectionCard, which takes the same spot when a connection exists.
    Card(
        modifier = Modifier
            .padding(horizontal = keyline1())
            .padding(vertical = keyline1Plus8Dp()),
        shape = RoundedCornerShape(dimensionResource(R.dimen.default_corner_radius)),
        backgroundColor = colorResource(R.color.background),
        elevation = 0.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = { onCardClicked() })
                .padding(keyline1()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .size(92.dp),
                painter = rememberAsyncImagePainter(model = R.drawable.img_google_fit),
                contentDescription = "google fit"
            )
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                text = stringResource(R.string.sync_with_health_connect_details),
                color = colorResource(R.color.grey),
                textAlign = TextAlign.Center,
                style = VirtuagymTypography.body2
            )
        }
    }
}
