package velrato.android.features.habits.presentation.screen.detail

import velrato.android.common.data.unit.Timestamp
import velrato.android.compose.calendar.CalendarWeekState
import velrato.android.features.habits.domain.db.habitstreak.models.HabitStreakDataJsonModel
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition

/** The bottom sheets of the habit detail screen. */
typealias BottomSheetType = HabitDetailState.BottomSheetState

/**
 * The habit detail screen: the habit, the calendar's three months of days ([calendarDays], the
 * middle one shown) with their weeks' values, the current week, the day picked in the calendar,
 * the streak, today's body metric for hand-logged habits and the connection that counts steps.
 */
data class HabitDetailState(
    val habit: Habit?,
    val isActivityCalendarFeatureFlagEnabled: Boolean,
    val calendarDays: List<List<Timestamp>>,
    val habitWeek: HabitWeek?,
    val habitWeeks: List<HabitWeek>,
    val habitWeeksItems: List<List<CalendarWeekState>>,
    val selectedDay: HabitDay?,
    val selectedDayTimestamp: Timestamp?,
    val streakData: HabitStreakDataJsonModel?,
    val bodyMetric: BodyMetric?,
    val bodyMetricDefinition: BodyMetricDefinition?,
    val activeConnection: HabitDetailViewModel.ActiveConnection?,
    val bottomSheetState: BottomSheetState,
    val isBottomSheetVisible: Boolean,
) {
    val hasActiveConnection: Boolean get() = activeConnection != null

    enum class BottomSheetState { NONE, CALENDAR_DAY, STREAK_INFO }

    companion object {
        val initialState = HabitDetailState(
            habit = null,
            isActivityCalendarFeatureFlagEnabled = false,
            calendarDays = emptyList(),
            habitWeek = null,
            habitWeeks = emptyList(),
            habitWeeksItems = emptyList(),
            selectedDay = null,
            selectedDayTimestamp = null,
            streakData = null,
            bodyMetric = null,
            bodyMetricDefinition = null,
            activeConnection = null,
            bottomSheetState = BottomSheetState.NONE,
            isBottomSheetVisible = false,
        )
    }
}
