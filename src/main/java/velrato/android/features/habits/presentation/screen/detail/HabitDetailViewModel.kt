/*
 * Drives the habit detail screen's state. It builds a three-month calendar grid and loads, for
 * that grid, per-week habit completion rows, today's habit week, streak data, the active step
 * connection and, for habits tied to a body metric, today's metric value. Every loader copies the
 * current HabitDetailState and writes it back through updateState, so they share one state flow
 * and each reads what earlier ones wrote. loadCalendarWeeks has to run before selectCenterDay and
 * loadHabitWeeks, a habit must already be in the state for the habit-specific loaders, and
 * loadBodyMetricDataIfNeeded must come before updateBodyMetricValue. Adding or deducting a body
 * metric step rewrites today's entries in the state, saves the value, refreshes streaks when the
 * daily goal is crossed and may open the completion bottom sheet.
 */
package velrato.android.features.habits.presentation.screen.detail

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.forEachParallel
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.IHabitsNavigator
import velrato.android.compose.calendar.CalendarWeekState
import velrato.android.features.connections.domain.model.googlefit.GoogleFit
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.habits.R
import velrato.android.features.habits.domain.HabitCompletedBottomSheetInteractor
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor
import android.content.Intent
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * Holds the Android activity itself, which is used to show the completion bottom sheet and to
 * launch the connection overview for a result.
 */
class HabitDetailViewModel(
    initialState: HabitDetailState,
    val navigatorHabits: NavigatorHabits,
    val habitWeekInteractor: HabitWeekInteractor,
    val habitStreakInteractor: HabitStreakInteractor,
    val habitsNavigator: IHabitsNavigator,
    val bluetoothDevice: NeoHealthGo,
    val googleFit: GoogleFit,
    val healthConnect: HealthConnect,
    val analyticsInteractor: AnalyticsInteractor,
    val progressLoggingInteractor: ProgressLoggingInteractor,
    val bodyMetricRepository: BodyMetricRepository,
    val bodyMetricDataMapper: BodyMetricDataMapper,
    val userDetails: UserDetails,
    val habitInteractor: HabitInteractor,
    val habitCompletedBottomSheetInteractor: HabitCompletedBottomSheetInteractor,
    val activity: HabitDetailActivity,
) : BaseViewModel<HabitDetailState>(MutableStateFlow(initialState)) {

    /**
     * Captured once at construction, while the methods below call Timestamp.today() afresh, so
     * after midnight this value and theirs can differ.
     */
    val today: Timestamp = Timestamp.today()

    /**
     * Public entry for replacing the whole state; each method here copies state.value and writes
     * through it, so the last write wins.
     */
    fun updateState(newState: HabitDetailState) = setState(newState)

    /**
     * Builds one day list per month: the month of initialWeekTimestamp and the two following,
     * giving three lists in calendarDays. Each list starts at the first day of the week holding
     * the first of the month and runs past the month's end to the end of its week, so it holds
     * whole rows of seven.
     */
    fun loadCalendarWeeks(initialWeekTimestamp: Timestamp) {

        val days7 = (0 until 3).map { i ->

            val firstDayOfMonth = initialWeekTimestamp.withFirstDayOfMonth().plusMonths(i)
            val lastDayOfMonth = firstDayOfMonth.withLastDayOfMonth()
            val firstDayOfWeek = firstDayOfMonth.withFirstDayOfWeek()

            // When the month does not begin on a week start, the previous month's trailing days
            // come first, followed by the first of the month; otherwise the list begins with the
            // first itself.
            val calendarDays =
                (
                    if (firstDayOfWeek != firstDayOfMonth) {
                        listOf(firstDayOfWeek) + firstDayOfWeek.daysAfterInMonth() + listOf(firstDayOfMonth)
                    } else {
                        listOf(firstDayOfMonth)
                    }
                    )
                    .plus(firstDayOfMonth.daysAfterInMonth())
                    .plus(lastDayOfMonth.daysAfterInWeek())
                    .toMutableList()

            // add one more week when the month fills fewer than 42 days
            if (calendarDays.size < 42) {

                // The grid's last day is the end of the final week, or the last of the month when
                // daysAfterInWeek is empty because that day already closes a week. The size check
                // runs once, so at most one week is appended, for example turning 35 days into 42.
                val lastCalendarDay = lastDayOfMonth.daysAfterInWeek().ifEmpty { listOf(lastDayOfMonth) }.last()

                // The extra week starts on the following day, computed through Calendar so month
                // and year rollovers are handled.
                val firstDayOfExtraWeek = lastCalendarDay.toCalendar()
                    .apply { add(Calendar.DAY_OF_YEAR, 1) }
                    .let { Timestamp(it.timeInMillis, TimeUnit.MILLISECONDS) }

                calendarDays.addAll(listOf(firstDayOfExtraWeek))
                calendarDays.addAll(firstDayOfExtraWeek.daysAfterInWeek())
            }
            calendarDays
        }

        // Replaces calendarDays entirely; habitWeeksItems is not rebuilt here, so loadHabitWeeks
        // must run again to match the new grid.
        updateState(
            state.value.copy(
                calendarDays = days7,
            ),
        )
    }

    /**
     * Selects the middle entry of the second month list; with 42 days that is index 21, the first
     * day of the fourth row. Needs at least two month lists in calendarDays, as loadCalendarWeeks
     * produces, or the index lookup throws.
     */
    fun selectCenterDay() {
        updateState(
            state.value.let { currentState ->
                currentState.copy(
                    selectedDayTimestamp = currentState.calendarDays[1][currentState.calendarDays[1].count() / 2],
                )
            },
        )
    }

    /**
     * Considers every enabled habit for the current week, not only this screen's habit, and shows
     * the completion bottom sheet on the activity only when the interactor returns newly completed
     * entries.
     */
    suspend fun checkIfShouldShowCompletedBottomSheet() {

        val currentWeek = habitWeekInteractor.getEnabledHabitsWithDailyGoalsForWeek(Timestamp.today())

        val newlyCompletedHabitsIds = habitCompletedBottomSheetInteractor.loadCompletedHabitsForBottomSheet(
            habitWeeks = currentWeek,
        )

        if (newlyCompletedHabitsIds.isNotEmpty()) {
            HabitCompletedBottomSheetInteractor.showBottomSheet(
                activity = activity,
                habitCompletedBottomSheetStateList = newlyCompletedHabitsIds,
            )
        }
    }

    /**
     * Fetches the week containing today for the habit's type and keeps missing days. Throws a
     * NullPointerException when no habit is in the state; a null result is stored as habitWeek.
     */
    suspend fun loadLatestHabitWeek() {

        val habitWeek = habitWeekInteractor.getHabitWithDailyGoalsForWeekByType(
            state.value.habit!!.getHabitType(),
            Timestamp.today(),
            keepMissing = true,
        )

        updateState(
            state.value.copy(
                habitWeek = habitWeek,
            ),
        )
    }

    /**
     * Reads the streak record already held by the streak interactor without fetching it.
     * streakData becomes null when there is no record, and a missing habit throws a
     * NullPointerException. loadStreakData fetches first and then calls this.
     */
    fun updateStreakData() {
        updateState(
            state.value.copy(
                streakData = habitStreakInteractor.getUserData(state.value.habit?.getHabitType()
                    ?: throw NullPointerException())?.streakDataJsonModel,
            ),
        )
    }

    fun hideBottomSheet() {
        updateState(
            state.value.copy(
                bottomSheetState = HabitDetailState.BottomSheetState.NONE,
                isBottomSheetVisible = false,
            ),
        )
    }

    // in case of a body metric habit, this will hold the metric data for the current day if it exists
    suspend fun loadBodyMetricDataIfNeeded() {
        // Nothing happens without a habit or when its type has no connected body metric. Otherwise
        // today's stored metric for the current user and its definition are loaded, and the
        // definition's maxValue later caps updateBodyMetricValue.
        state.value.habit?.let { habit ->
            habit.getHabitType().connectedBodyMetricType?.let { connectedBodyMetricType ->

                val bodyMetric = bodyMetricRepository.getBodyMetric(
                    userId = userDetails.getUserId(),
                    date = Timestamp.today(),
                    bodyMetricDefinitionId = connectedBodyMetricType,
                )

                val bodyMetricDefinition = progressLoggingInteractor.getBodyMetricDefinition(connectedBodyMetricType)

                updateState(
                    state.value.copy(
                        bodyMetric = bodyMetric,
                        bodyMetricDefinition = bodyMetricDefinition,
                    ),
                )
            }
        }
    }

    /**
     * Returns true only when the change crosses the daily goal upwards, and a crossing in either
     * direction first reloads streak data. Example with dailyGoal 8: 7 to 8 reloads and returns
     * true, 8 to 7 reloads and returns false, 9 to 10 does neither. Without a habit it returns
     * false.
     */
    suspend fun loadStreakDataIfNeeded(
        oldValue: Float,
        newValue: Float,
    ): Boolean = state.value.habit?.let {

        // affects streaks
        val completionThresholdAchieved = oldValue < it.dailyGoal && newValue >= it.dailyGoal
        val completionThresholdLost = oldValue >= it.dailyGoal && newValue < it.dailyGoal

        val isDone = completionThresholdAchieved

        // If the completion status has changed, we need to update the streak data
        if (completionThresholdAchieved || completionThresholdLost) {
            loadStreakData()
        }

        isDone
    } ?: false

    /**
     * Sends the progress-changed event with the given method and a fixed habit_detail source. When
     * the habit or its typeTechnicalValue is null, nothing is tracked at all.
     */
    fun trackHabitProgressChanged(method: String) {

        val parameterBuilder = AnalyticsParameterBuilder(null).apply {
            add(AnalyticsParameterEvent.METHOD, method)
            add(AnalyticsParameterEvent.SOURCE, "habit_detail")
        }

        state.value.habit?.typeTechnicalValue?.let {
            parameterBuilder.add(AnalyticsParameterEvent.CONTENT_TYPE, it)
            analyticsInteractor.trackEvent(
                AnalyticsEvent.ACTION_HABIT_PROGRESS_CHANGED,
                parameterBuilder,
            )
        }
    }

    /**
     * Picks one connection to show, in priority order: a connected Bluetooth device, then Google
     * Fit, then Health Connect. With none active, the state gets null.
     */
    fun loadActiveConnection() {

        val activeConnection = when {
            bluetoothDevice.isConnected() -> {
                ActiveConnection(
                    bluetoothDevice.getDeviceName(),
                    R.drawable.ic_settings_bluetooth,
                )
            }
            googleFit.isConnectionEnabled() -> {

                ActiveConnection(
                    googleFit.resourceRetriever.getString(R.string.google_fit),
                    R.drawable.ps_google_fit_30,
                )
            }
            healthConnect.isConnectionEnabled() -> {

                ActiveConnection(
                    healthConnect.resourceRetriever.getString(R.string.health_connect),
                    R.drawable.health_connect,
                )
            }
            else -> null
        }

        updateState(
            state.value.copy(
                activeConnection = activeConnection,
            ),
        )
    }

    /**
     * Fetches streak data for the habit's type on the IO dispatcher and then publishes it. The
     * order matters because updateStreakData only reads what the fetch stored. A missing habit
     * throws a NullPointerException before any fetch.
     */
    suspend fun loadStreakData() {

        withContext(Dispatchers.IO) {
            habitStreakInteractor.fetchStreakData(state.value.habit?.getHabitType() ?: throw NullPointerException())
            updateStreakData()
        }
    }

    /**
     * Turns each month list of calendarDays into calendar week rows for the habit. Every seventh
     * day (index 0, 7, 14, and so on) is a week start, and one week query per start yields that
     * row's values, goals, completion flags and highlighted days. Does nothing without a habit,
     * and weeks for which the interactor returns null are skipped.
     */
    fun loadHabitWeeks() {

        val habitWeeks = mutableListOf<HabitWeek>()
        val habitWeeksItems = mutableListOf<List<CalendarWeekState>>()

        state.value.habit?.let { habit ->
            val habitType = habit.getHabitType()

            state.value.calendarDays.forEach { firstDaysOfWeek ->

                val weeksCalendarData = mutableListOf<CalendarWeekState>()

                // Only the first day of each week needs to be processed
                firstDaysOfWeek.filterIndexed { index, _ -> index % 7 == 0 }.forEachParallel {
                    val habitWeek = habitWeekInteractor.getHabitWithDailyGoalsForWeekByType(habitType, it, keepMissing = true)

                    habitWeek?.let {
                        habitWeeks.add(it)
                        val week = it

                        // Days are sorted chronologically, and associate builds insertion-ordered
                        // maps, so a day's position in dayValues matches its index in
                        // completionStates and showCircleProgressBackground.
                        val habitCompletionList = week.days.sortedBy { it.day.getMillis() }
                        val currentWeekValues = habitCompletionList.associate { it.day to it.valuePercentage }
                        val currentWeekGoals = habitCompletionList.associate { it.day to it.goal }
                        // A day shows the progress circle background when the habit is enabled on
                        // it or when it lies in the future.
                        val currentWeekActive = habitCompletionList.map { it.isHabitEnabledOnDay || it.day.isInFuture() }
                        // daysToHighlight holds Calendar DAY_OF_WEEK numbers (Sunday is 1,
                        // Saturday is 7) for days the habit is active on that are also among its
                        // preferred days. first throws NoSuchElementException if no Habit.Day has
                        // a matching dayIndex.
                        val streakDays = habitCompletionList.mapNotNull { habitDay ->
                            val dayOfWeek = habitDay.day.toCalendar().get(Calendar.DAY_OF_WEEK)
                            val rruleday = week.habit.preferredDays
                            val weekDay = Habit.Day.values().first { day ->
                                day.dayIndex == dayOfWeek
                            }

                            if (week.habit.isActiveOn(habitDay.day) && weekDay in rruleday) {
                                dayOfWeek
                            } else {
                                null
                            }
                        }

                        weeksCalendarData.add(
                            CalendarWeekState(
                                weekDays = habitCompletionList.map { it.day },
                                dayValues = currentWeekValues,
                                dayGoals = currentWeekGoals,
                                daysToHighlight = streakDays,
                                completionStates = habitCompletionList.map { it.isGoalReached },
                                showCircleProgressBackground = currentWeekActive,
                            ),
                        )
                    }
                }

                // Rows are appended from inside forEachParallel, so they are sorted by their first
                // day here rather than relying on append order; habitWeeks itself keeps append
                // order.
                habitWeeksItems.add(weeksCalendarData.sortedBy { it.weekDays[0].getMillis() }.toMutableList())
            }

            updateState(
                state.value.copy(
                    habitWeeks = habitWeeks,
                    habitWeeksItems = habitWeeksItems,
                ),
            )
        }
    }

    /**
     * Adds or deducts one step of today's body metric value. Example with value 7, step 1 and
     * maxValue 10: checking gives 8, and at 10 it stays 10; unchecking from 0.5 gives 0. A missing
     * definition leaves the upper bound at Float.MAX_VALUE here, but the logging below needs the
     * definition and throws without it, as does a missing habit.
     */
    suspend fun updateBodyMetricValue(checked: Boolean) {

        val valueToAddOrSubtract = state.value.habit!!.getHabitType().let { habitType ->
            habitInteractor.getStepValue(habitType)
        }

        // Metric
        val metricData = state.value.bodyMetric
        // With no metric logged today, the value starts from 0.
        val currentValue = metricData?.value ?: 0f

        // Body Metric Definition
        val bodyMetricDefinition = state.value.bodyMetricDefinition
        val upperValueBoundary = bodyMetricDefinition?.maxValue ?: Float.MAX_VALUE

        // Calculate the new value based on the action (add or subtract)
        val newValue = if (checked) {
            trackHabitProgressChanged(
                method = "add",
            )
            // Adding value and ensuring it does not exceed the upper limit
            min(upperValueBoundary, currentValue + valueToAddOrSubtract)
        } else {
            trackHabitProgressChanged(
                method = "deduct",
            )
            // Subtracting value and ensuring it does not go below 0
            max(0f, currentValue - valueToAddOrSubtract)
        }

        // check the states to see if we need to update the habit week
        state.value.let { currentState ->

            currentState.habitWeek?.let { currentHabitWeek ->

                // Update the habit week
                val updatedWeek = currentHabitWeek.days.map { habitDay ->
                    // update habit value
                    if (habitDay.day.isToday()) {
                        // Only today's HabitDay is rebuilt with the new value, keeping its goal
                        // and enabled flag. The week stored below is the one whose progress fills
                        // today's calendar cell.
                        HabitDay(
                            day = habitDay.day,
                            goal = habitDay.goal,
                            value = newValue,
                            isHabitEnabledOnDay = habitDay.isHabitEnabledOnDay,
                        )
                    } else {
                        habitDay
                    }
                }

                val updatedWeeksList = updatedWeek.sortedBy {
                    it.day.getMillis()
                }

                // update selected habit week
                updateState(
                    state.value.copy(
                        habitWeek = HabitWeek(
                            habit = currentHabitWeek.habit,
                            days = updatedWeeksList,
                        ),
                    ),
                )

                // update habit weeks
                val updatedHabitWeeks = state.value.habitWeeksItems.map { habitWeeks ->
                    // current week
                    if (habitWeeks.any { weekState -> weekState.dayValues.keys.any { it.isSameDay(Timestamp.today()) } }) {
                        // Only the month list holding today is rewritten, and within it only the
                        // week row holding today; all other rows are returned unchanged.
                        habitWeeks.map { calendarWeekState ->

                            if (calendarWeekState.dayValues.keys.any { it.isToday() }) {

                                val currentWeekCompletionStates = calendarWeekState.completionStates.toMutableList()

                                val currentWeekGoals = calendarWeekState.dayGoals.toMutableMap()

                                val currentWeekValues = calendarWeekState.dayValues.map { (day, value) ->
                                    val newDayValue = if (day.isToday()) {

                                        // This index lines up with completionStates because both
                                        // come from the same sorted day list in loadHabitWeeks.
                                        // Today's cell gets the updated week's progress as its
                                        // value and is marked complete at 100 or more, and its
                                        // goal is set to 0; with no habitWeek, the old value
                                        // stays.
                                        val dayIndex = calendarWeekState.dayValues.keys.indexOf(day)

                                        // update completion state
                                        val newCompletionState =
                                            state.value.habitWeek?.let { habitWeek ->
                                                val isCompleted = habitWeek.progress >= 100f
                                                currentWeekCompletionStates[dayIndex] = isCompleted
                                                // update goals
                                                currentWeekGoals[day] = 0f
                                                habitWeek.progress
                                            } ?: value
                                        newCompletionState
                                    } else {
                                        value
                                    }
                                    day to newDayValue
                                }.toMap()

                                // update values
                                calendarWeekState.copy(
                                    dayValues = currentWeekValues,
                                    dayGoals = currentWeekGoals,
                                    completionStates = currentWeekCompletionStates,
                                )
                            } else {
                                calendarWeekState
                            }
                        }
                    } else {
                        habitWeeks
                    }
                }

                // update habit weeks
                updateState(
                    state.value.copy(
                        habitWeeksItems = updatedHabitWeeks,
                    ),
                )
            }
        }

        // An existing metric that drops to 0 is deleted and the state's metric cleared. Otherwise
        // the value is logged for today and the stored metric is re-read, so with no prior metric
        // even 0 is logged.
        val updatedBodyMetric = if (state.value.bodyMetric != null && newValue <= 0f) {
            // remove body metric if no value is left
            bodyMetricDataMapper.deleteBodyMetrics(listOf(state.value.bodyMetric!!))
            null
        } else {

            // log the new metric value
            progressLoggingInteractor.logBodyMetric(
                loggingDate = Timestamp.today(),
                metricValue = newValue,
                bodyMetricDefinition = state.value.bodyMetricDefinition!!,
            )

            bodyMetricRepository.getBodyMetric(
                userDetails.getUserId(),
                Timestamp.today(),
                state.value.bodyMetricDefinition!!.type,
            )
        }

        updateState(
            state.value.copy(
                // update body metric value
                bodyMetric = updatedBodyMetric,
            ),
        )

        // Passes the value before and after the step. Only an upward crossing of the daily goal
        // leads to the completion sheet check, which runs after the metric has been saved.
        if (loadStreakDataIfNeeded(
                oldValue = currentValue,
                newValue = newValue,
            )
        ) {
            // check if the completed bottom sheet should be shown to the user
            checkIfShouldShowCompletedBottomSheet()
        }
    }

    fun dismissBottomSheet() = hideBottomSheet()

    /**
     * The step connections (the active one's card and the Health Connect promotion) open the
     * connection overview; its result (request code 43) reloads the active connection. The overview
     * is named by class name, so the habit screens don't compile against the app's start screens.
     */
    fun onActiveConnectionClicked() {
        // setClassName with the activity as context resolves the class inside the app's own
        // package.
        val intent = Intent().setClassName(activity, CONNECTION_OVERVIEW_ACTIVITY)
        activity.startActivityForResult(intent, 43)
    }

    fun onHealthConnectPromotionClicked() = onActiveConnectionClicked()

    /** A day's action in the calendar sheet: opens the day's log (or body metric) and hides the sheet. */
    @OptIn(ExperimentalMaterial3Api::class)
    suspend fun onTimestampSelected(selectedDate: Timestamp, sheetState: SheetState) =
        hideBottomSheetAndNavigate(this, selectedDate, sheetState)

    /**
     * Display data for the connection row: the label text and a drawable resource id.
     */
    class ActiveConnection(
        val connectionName: String,
        val iconResId: Int,
    )

    enum class HeaderClickAction {
        HABIT_SETTINGS,
    }

    companion object {
        /**
         * Fully qualified class name used with setClassName, so renaming or moving that activity
         * breaks this launch without a compile error.
         */
        const val CONNECTION_OVERVIEW_ACTIVITY =
            "velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity"
    }
}
