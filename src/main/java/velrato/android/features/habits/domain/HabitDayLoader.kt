/*
 * Builds one HabitDay for a given day offset and appends it to a list the caller owns, taking the
 * user id and metric lookup from the interactor's injected fields. Calling it for indices 0 to 6
 * in order leaves that list ordered by day.
 */
package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay

internal class HabitDayLoader(
        private val startTimestamp: Timestamp,
        private val interactor: HabitBodyMetricDataInteractor,
        private val habit: Habit,
        private val habitDays: MutableList<HabitDay>,
) {
    suspend operator fun invoke(dayIndex: Int) {
        val dayTimestamp: Timestamp = startTimestamp.plusDays(dayIndex)

        // Throws if the habit's type has no connected body metric type.
        val connectedBodyMetricType: String = habit.habitType.connectedBodyMetricType!!
        val userId: Int = interactor.userDetails.getUserId()
        // Adds up every metric logged that day, so a day with none gives 0f.
        val totalMetricValue: Float = interactor.bodyMetricRepository.findBodyMetricsOnDay(userId, dayTimestamp, connectedBodyMetricType)
                .map { it.value }
                .sum()

        habitDays.add(
                HabitDay(
                        dayTimestamp,
                        habit.dailyGoal,
                        totalMetricValue,
                        0f,
                        habit.isActiveOn(dayTimestamp),
                )
        )
    }


}
