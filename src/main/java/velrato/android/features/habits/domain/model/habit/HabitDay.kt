/*
 * Holds one day's goal, logged value and committed value, and derives its percentages once at
 * construction; HabitWeek counts the isGoalReached days and reads today's valuePercentage.
 */
package velrato.android.features.habits.domain.model.habit

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

data class HabitDay(
    val day: Timestamp,
    val goal: Float,
    val value: Float,
    val committedValue: Float,
    val isHabitEnabledOnDay: Boolean
) : Serializable {
    constructor(day: Timestamp, goal: Float, value: Float, isHabitEnabledOnDay: Boolean) : this(day, goal, value, 0f, isHabitEnabledOnDay)

    val valuePercentage: Float = value / goal * 100
    /**
     * The committed share stacks on the logged share: goal 4, value 2 and committed 1 give 50,
     * then 75.
     */
    val committedPercentage: Float = committedValue / goal * 100 + valuePercentage
    val remainingGoal: Float = goal - value
    val extraCommittedPercentage: Float = committedPercentage - valuePercentage
    val isGoalReached: Boolean
        get() = value >= goal
}
