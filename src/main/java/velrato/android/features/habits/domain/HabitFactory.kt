/*
 * Builds new Habit records. createHabitForType picks a default goal and preferred days for each
 * HabitType and passes them to createHabit. createHabit fills in the rest: no local or remote id,
 * the current user's id, enabled and dirty set to true, equal created and modified times, no end
 * time, and completion timestamps that default to millis 0.
 */
package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject

class HabitFactory @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails

    /**
     * The when has no else branch, so it must list every HabitType, and a new type needs its own
     * line here to compile. Goals are passed as Float for every type, e.g. STEPS gets 10_000f on
     * Habit.Day.ALL and STUDYING gets 60f on Monday only.
     */
    fun createHabitForType(type: HabitType): Habit {
        return when (type) {
            HabitType.STEPS -> createHabit(type, 10_000f, Habit.Day.ALL)
            HabitType.CARDIO -> createHabit(type, 20f, setOf(Habit.Day.MONDAY, Habit.Day.WEDNESDAY, Habit.Day.SATURDAY))
            HabitType.STRENGTH -> createHabit(type, 20f, setOf(Habit.Day.TUESDAY, Habit.Day.THURSDAY))
            HabitType.EXERCISE -> createHabit(type, 30f, setOf(Habit.Day.MONDAY, Habit.Day.WEDNESDAY, Habit.Day.SATURDAY))
            HabitType.WATER -> createHabit(type, 2f, Habit.Day.ALL)
            HabitType.FRUIT -> createHabit(type, 2f, Habit.Day.ALL)
            HabitType.VEGETABLES -> createHabit(type, 3f, Habit.Day.ALL)
            HabitType.STRETCHING -> createHabit(type, 3f, Habit.Day.ALL)
            HabitType.MEDICATION -> createHabit(type, 1f, Habit.Day.ALL)
            HabitType.BREATHING -> createHabit(type, 1f, Habit.Day.ALL)
            HabitType.GRATITUDE -> createHabit(type, 3f, Habit.Day.ALL)
            HabitType.VITAMINS -> createHabit(type, 1f, Habit.Day.ALL)
            HabitType.SLEEP -> createHabit(type, 8f, Habit.Day.ALL)
            HabitType.READING -> createHabit(type, 20f, Habit.Day.ALL)
            HabitType.STUDYING -> createHabit(type, 60f, setOf(Habit.Day.MONDAY))
            HabitType.ADL -> createHabit(type, 20f, Habit.Day.ALL)
            HabitType.MEDITATION -> createHabit(type, 20f, setOf(Habit.Day.MONDAY, Habit.Day.WEDNESDAY, Habit.Day.FRIDAY))
            HabitType.YOGA -> createHabit(type, 20f, setOf(Habit.Day.MONDAY, Habit.Day.WEDNESDAY, Habit.Day.FRIDAY))
        }
    }

    /**
     * Callers may pass completion timestamps. The millis-0 default lies before any current time,
     * so a new habit passes the isBefore(Timestamp.now) checks used for completion reports on its
     * first completed day or week.
     */
    fun createHabit(
        type: HabitType,
        targetValue: Float,
        preferredDays: Set<Habit.Day>,
        timestampLatestWeekCompleted: Timestamp = Timestamp.fromMillis(0L),
        timestampLatestDayCompleted: Timestamp = Timestamp.fromMillis(0L)
    ): Habit {
        // Read once so the created and modified times are equal.
        val now = Timestamp.now
        // getUserId() is converted with toLong() for userId, and timestampEnd starts as null.
        return Habit(
            localId = null,
            remoteId = null,
            userId = userDetails.getUserId().toLong(),
            typeTechnicalValue = type.technicalValue,
            enabled = true,
            dailyGoal = targetValue,
            preferredDays = preferredDays,
            timestampLatestDayCompleted = timestampLatestDayCompleted,
            timestampLatestWeekCompleted = timestampLatestWeekCompleted,
            created = now,
            timestampEnd = null,
            modified = now,
            dirty = true
        )
    }

}
