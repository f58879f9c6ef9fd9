package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject

/** Reads and saves the member's habits. */
class HabitInteractor @Inject constructor() {

    @Inject
    lateinit var habitDataMapper: HabitDataMapper

    @Inject
    lateinit var habitRepository: HabitRepository

    @Inject
    lateinit var habitFactory: HabitFactory

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /** The habits in effect in the week of timestamp, one per type. */
    suspend fun getHabitsForWeek(timestamp: Timestamp): List<Habit> =
        habitRepository.findForWeek(timestamp).distinctBy { it.typeTechnicalValue }

    suspend fun getHabits(timestamp: Timestamp): List<Habit> = getHabitsForWeek(timestamp)

    /**
     * For each of the types that has a habit in the week of timestamp, the habit in effect at the
     * end of that week (the goal a week is measured against).
     */
    fun getHabitsWithDailyGoalsForWeek(types: Array<HabitType>, timestamp: Timestamp): MutableMap<HabitType, Habit> {
        val habits = LinkedHashMap<HabitType, Habit>()
        types.forEach { type ->
            habitRepository.findWithDayNumberInWeek(timestamp, arrayOf(type))
                ?.maxByOrNull { it.key }
                ?.let { habits[type] = it.value }
        }
        return habits
    }

    /** Marks the habit changed (to be sent) and stores it. */
    fun saveHabit(habit: Habit) {
        habit.modified = Timestamp.now()
        habit.dirty = true
        habitDataMapper.save(habit)
    }

    fun update(habit: Habit) = saveHabit(habit)

    /** Starts the free habits with their default goals, for a member without any habit. */
    fun createDefaultHabits() {
        HabitType.entries.filter { !it.isProHabit }.forEach { type ->
            saveHabit(habitFactory.createHabitForType(type))
        }
    }

    /** What one tap adds to a hand-logged habit: 5 minutes for duration habits, else 1. */
    fun getStepValue(type: HabitType): Float = if (type.isCustomDurationBasedHabit) 5f else 1f

    fun getProgressIncrement(type: HabitType): Float = getStepValue(type)
}
