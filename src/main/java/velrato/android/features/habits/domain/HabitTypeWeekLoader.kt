/*
 * Fills one habit type's week, starting at the start of the week that holds startTimestamp, by
 * running its seven days in order. Each day uses that day's habit, or else the last one seen, or
 * else a factory default when createDefaultHabit is set, or else the day is skipped. Each kept day
 * sums that day's body metrics into a HabitDay on the shared habitDays list. A HabitWeek built on
 * the last habit used is then added to habitWeeks.
 */
package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek

internal class HabitTypeWeekLoader(
        private val habitsByDay: Map<Int, Habit>,
        private val createDefaultHabit: Boolean,
        private val interactor: HabitBodyMetricDataInteractor,
        private val startTimestamp: Timestamp,
        private val habitDays: MutableList<HabitDay>,
        private val habitWeeks: MutableList<HabitWeek>,
) {

    suspend operator fun invoke(habitType: HabitType) {

        var habitForWeek: Habit? = null

        // Days run in order, so habitForWeek carries forward from earlier days and the shared
        // habitDays list is written one day at a time.
        for (dayIndex in 0 until 7) {

            // With entries {0: A, 3: B}, days 0 to 2 use A and days 3 to 6 use B.
            habitsByDay[dayIndex]?.let { habitForWeek = it }

            if (habitForWeek == null) {
                // A default is made only while no habit has been seen yet. Without a default, days
                // before the first entry are skipped, so the week can hold fewer than seven days.
                if (createDefaultHabit) habitForWeek = interactor.habitFactory.createHabitForType(habitType)
                else continue
            }

            val dayTimestamp: Timestamp = startTimestamp.startOfWeek().plusDays(dayIndex)
            // The `!!` cannot fail here, because habitForWeek was made non-null above.
            val habit: Habit = (habitsByDay[dayIndex] ?: habitForWeek)!!
            val isActiveDay: Boolean = habit.isActiveOn(dayTimestamp)

            val connectedBodyMetricType: String = habitType.connectedBodyMetricType!!
            val userId: Int = interactor.userDetails.getUserId()
            val totalMetricValue: Float = interactor.bodyMetricRepository.findBodyMetricsOnDay(userId, dayTimestamp, connectedBodyMetricType)
                    .map { it.value }
                    .sum()

            habitDays.add(
                    HabitDay(
                            dayTimestamp,
                            habit.dailyGoal,
                            totalMetricValue,
                            isActiveDay,
                    )
            )
        }

        // If no day found a habit, no week is added. The HabitWeek holds the habitDays list
        // itself, so each call needs its own list.
        habitForWeek?.let { HabitWeek(it, habitDays) }?.let { habitWeeks.add(it) }
    }
}
