/*
 * Builds a week's HabitWeek list from stored habits by grouping them on their type's streak data
 * event type and passing each group to the activity or body-metric data interactor. Two paths
 * exist: one with daily goals, which fetches habits through getHabitsWithDailyGoalsForWeek, and
 * one without, which first ends pro habits the user may no longer keep. Both keep only habits with
 * no end. Every dependency is a lateinit field that injection must set before any method runs.
 */
package velrato.android.features.habits.domain

import androidx.annotation.WorkerThread
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.extensions.forEachParallel
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import javax.inject.Inject

class HabitWeekInteractor @Inject constructor() {

    @Inject
    lateinit var habitInteractor: HabitInteractor

    @Inject
    lateinit var habitActivityDataInteractor: HabitActivityDataInteractor

    @Inject
    lateinit var habitBodyMetricDataInteractor: HabitBodyMetricDataInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @WorkerThread
    suspend fun getEnabledHabitsWithDailyGoalsForWeek(timestamp: Timestamp): List<HabitWeek> {
        val enabledHabits = LinkedHashMap<HabitType, Habit>()
        // Requests every HabitType at once, so the result may hold any type that has a habit for
        // the week.
        val habitsWithDailyGoalsForWeek = habitInteractor.getHabitsWithDailyGoalsForWeek(HabitType.entries.toTypedArray(), timestamp)

        // Only habits without an end are copied, and the LinkedHashMap keeps them in the order the
        // returned map gives them.
        habitsWithDailyGoalsForWeek.forEach { (habitType, habit) ->
            if (habit.hasNoEnd()) {
                enabledHabits[habitType] = habit
            }
        }

        // Passes keepMissing as false, which is the only difference from a call that fetches a
        // single type.
        val activityHabitWeeks = mapWeeksWithDailyGoalsByDataType(enabledHabits, timestamp, false)
        return activityHabitWeeks
    }

    @WorkerThread
    suspend fun getHabitWithDailyGoalsForWeekByType(
        type: HabitType,
        timestamp: Timestamp,
        keepMissing: Boolean,
    ): HabitWeek {
        val habitsWithDailyGoalsForWeek = habitInteractor.getHabitsWithDailyGoalsForWeek(arrayOf(type), timestamp)
        // single() throws unless exactly one HabitWeek comes back, for example when no habit of
        // this type exists or its event type is neither ACTIVITY nor BODY_METRIC.
        val habitWeek = mapWeeksWithDailyGoalsByDataType(habitsWithDailyGoalsForWeek, timestamp, keepMissing).single()

        return habitWeek
    }

    @WorkerThread
    fun mapWeeksWithDailyGoalsByDataType(
        habitsWithDailyGoalsForWeek: MutableMap<HabitType, Habit>,
        timestamp: Timestamp,
        keepMissing: Boolean
    ): ArrayList<HabitWeek> {
        // Splits the map into one map per event type; three habits, two with ACTIVITY and one with
        // BODY_METRIC, give two groups of two and one entries.
        val habitsForWeekByTrackingType = habitsWithDailyGoalsForWeek
            .entries
            .groupBy({ it.value.habitType.habitStreakDataEventType }, { it.toPair() })
            .mapValues { it.value.toMap() }
        val habitWeeks = ArrayList<HabitWeek>()

        // Event types other than ACTIVITY and BODY_METRIC add nothing to the result, so those
        // habits silently drop out.
        habitsForWeekByTrackingType.forEachParallel { entry ->
            when (entry.key) {
                HabitStreakDataEventType.ACTIVITY -> {
                    val activityHabitWeeks = habitActivityDataInteractor.mapToHabitWeeksWithDailyGoals(
                        entry.value,
                        timestamp,
                        keepMissing
                    )
                    habitWeeks.addAll(activityHabitWeeks)
                }

                HabitStreakDataEventType.BODY_METRIC -> {
                    val bodyMetricHabitWeeks = habitBodyMetricDataInteractor.mapToHabitWeeksWithDailyGoals(
                        entry.value,
                        timestamp,
                        keepMissing
                    )
                    habitWeeks.addAll(bodyMetricHabitWeeks)
                }

                else -> { /* do nothing */ }
            }
        }
        return habitWeeks
    }

    @WorkerThread
    suspend fun retrieveAndProcessHabitsForWeek(
        timestamp: Timestamp,
    ): List<HabitWeek> {
        val habitsForWeek: List<Habit> = habitInteractor.getHabitsForWeek(timestamp)

        val enabledHabits = habitsForWeek.filter {
            it.hasNoEnd()
        }

        val habitsToEnd = arrayListOf<Habit>()

        // A habit is ended only when all four hold: the user is pro, no club enables
        // ADDITIONAL_PRO_HABITS, the habit is pro, and the user is not premium.
        enabledHabits.forEach { habit ->
            if (userDetails.isProUser &&
                !clubFeatures.isEnabledByAnyClub(ClubFeatureOption.ADDITIONAL_PRO_HABITS) &&
                habit.isPro &&
                !userDetails.isPremium
            ) {
                habitsToEnd.add(habit)
            }
        }

        // Each ended habit gets the current time as its end and is saved; the same objects stay in
        // enabledHabits.
        habitsToEnd.forEach { habitToEnd ->
            habitToEnd.timestampEnd = Timestamp.Factory.now()
            habitInteractor.saveHabit(habitToEnd)
        }

        // Filters again because habits ended above were changed in place, so they are dropped here
        // before mapping.
        val activeHabits = enabledHabits.filter { habit -> habit.hasNoEnd() }

        val habitWeeks = mapWeeksByDataType(activeHabits, timestamp)
        return habitWeeks
    }

    /**
     * Works like mapWeeksWithDailyGoalsByDataType but on a list and through mapToHabitWeeks,
     * without the daily goals or a keepMissing flag.
     */
    private suspend fun mapWeeksByDataType(
        enabledHabits: List<Habit>,
        timestamp: Timestamp
    ): ArrayList<HabitWeek> {
        val habitsForWeekByTrackingType =
            enabledHabits.groupBy { habit -> habit.habitType.habitStreakDataEventType }
        val habitWeeks = ArrayList<HabitWeek>()
        habitsForWeekByTrackingType.forEachParallel { entry ->
            when (entry.key) {
                HabitStreakDataEventType.ACTIVITY -> {
                    val activityHabitWeeks =
                        habitActivityDataInteractor.mapToHabitWeeks(entry.value, timestamp)
                    habitWeeks.addAll(activityHabitWeeks)
                }

                HabitStreakDataEventType.BODY_METRIC -> {
                    val bodyMetricHabitWeeks =
                        habitBodyMetricDataInteractor.mapToHabitWeeks(entry.value, timestamp)
                    habitWeeks.addAll(bodyMetricHabitWeeks)
                }

                else -> { /* do nothing */ }
            }
        }
        return habitWeeks
    }
}
