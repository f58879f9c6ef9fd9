package velrato.android.compose.calendar

import velrato.android.common.data.unit.Timestamp

/**
 * One calendar week's values: each day's progress toward its goal (in percent), the days of week
 * (java.util.Calendar numbers) that are highlighted, which days are done and which show the
 * progress ring's background.
 */
data class CalendarWeekState(
    val weekDays: List<Timestamp>,
    val dayValues: Map<Timestamp, Float>,
    val dayGoals: Map<Timestamp, Float>,
    val daysToHighlight: List<Int>,
    val completionStates: List<Boolean>,
    val showCircleProgressBackground: List<Boolean>,
) {
    val dates: List<Timestamp> get() = weekDays

    val progressByDay: Map<Timestamp, Float> get() = dayValues

    /** A second ring of the goal's share, where goals are known. */
    val timeProgressByDay: Map<Timestamp, Float>? get() = dayGoals.ifEmpty { null }

    val backgroundEnabledPerDay: List<Boolean> get() = showCircleProgressBackground

    val scheduledDaysOfWeek: List<Int> get() = daysToHighlight

    val scheduledPerDay: List<Boolean> get() = showCircleProgressBackground
}
