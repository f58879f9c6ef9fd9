package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import javax.inject.Inject

/**
 * Repositories and user details are field-injected, so none of them can be used until injection
 * has run on this instance.
 */
class HabitBodyMetricDataInteractor @Inject constructor() {

    @Inject
    lateinit var habitFactory: HabitFactory

    @Inject
    lateinit var bodyMetricRepository: BodyMetricRepository

    @Inject
    lateinit var userDetails: UserDetails

    suspend fun getStreakWeeksToFixByBodyMetric(
            startTimestamp: Long,
            bodyMetricType: String,
    ): List<velrato.android.common.data.unit.Timestamp> {
        // One entry per week that contains at least one body metric
        return bodyMetricRepository.findBodyMetricsSince(userDetails.getUserId(), startTimestamp, bodyMetricType)
                .map { it.timestamp.startOfWeek() }
                .distinct()
    }

    /** Each habit's week from the start of the week of startDate, with the day's logged values. */
    suspend fun mapToHabitWeeks(habits: List<Habit>, startDate: Timestamp): List<HabitWeek> = habits.map { habit ->
        val habitDays = mutableListOf<HabitDay>()
        val loader = HabitDayLoader(startDate.startOfWeek(), this, habit, habitDays)
        for (dayIndex in 0 until 7) loader(dayIndex)
        HabitWeek(habit, habitDays)
    }

    /** The week of each type's habit; with keepMissing, a type's default habit stands in for days without one. */
    suspend fun mapToHabitWeeksWithDailyGoals(habits: Map<HabitType, Habit>, startDate: Timestamp, keepMissing: Boolean): List<HabitWeek> {
        val habitWeeks = mutableListOf<HabitWeek>()
        habits.forEach { (habitType, habit) ->
            HabitTypeWeekLoader((0 until 7).associateWith { habit }, keepMissing, this, startDate, mutableListOf(), habitWeeks)(habitType)
        }
        return habitWeeks.map { week -> week.copy(days = week.days.sortedBy { it.day.getMillis() }) }
    }
}
