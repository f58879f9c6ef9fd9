/*
 * Pairs a habit with its days and derives its progress: a daily habit reports today's share of its
 * goal, and a weekly habit reports the share of its preferred days whose goal is reached, each
 * capped at 100.
 */
package velrato.android.features.habits.domain.model.habit

import java.io.Serializable
import kotlin.math.min

data class HabitWeek(
    val habit: Habit,
    val days: List<HabitDay>
) : Serializable {
    val progress: Float
        get() = if (habit.isDaily) currentDayPercentage else weekPercentage

    val currentDayPercentage: Float
        get() {
            val todaysData = days.firstOrNull { it.day.isToday() }
            return min(
                100f,
                todaysData?.valuePercentage
                    ?: 0f
            )
        }

    val weekPercentage: Float
        get() {
            val goal = habit.preferredDays.size
            val reached = days.count { it.isGoalReached }
            // With 3 preferred days and 2 reached, this gives 66.7; with 4 reached, it caps at
            // 100.
            return min(100f, (reached.toFloat().div(goal).times(100)))
        }

     val currentDayValue: Float
        get() {
            val todaysData = days.firstOrNull { it.day.isToday() }
            // This is today's raw value, not a percentage, but it is still capped at 100, and it
            // is 0 when no day is today.
            return min(
                100f,
                todaysData?.value
                    ?: 0f
            )
        }

    val isWeekCompleted: Boolean
        get() {
            val reached = days.count { it.isGoalReached }
            return reached >= habit.preferredDays.size
        }
}
