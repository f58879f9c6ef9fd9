/*
 * Picks which habit completions to announce in a bottom sheet and marks them as announced.
 * loadCompletedHabitsForBottomSheet runs on the IO dispatcher. For each HabitWeek it checks
 * whether the week and the day are complete, and moves the matching timestamp forward on the Habit
 * object itself. It then merges the states for each habit type, saves the changed habits and
 * updates streaks for their types. The companion showBottomSheet displays the returned list.
 */
package velrato.android.features.habits.domain

import androidx.fragment.app.FragmentActivity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.forEachParallel
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.operation.UpdateHabitByLocalId
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetFragment
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetState
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class HabitCompletedBottomSheetInteractor @Inject constructor() {

    @Inject lateinit var habitDataMapper: HabitDataMapper
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var habitStreakInteractor: HabitStreakInteractor

    /**
     * Habit objects in habitWeeks are changed in place. A habit that passes both checks is added
     * to updatedHabits twice, so the streak update for its type runs twice.
     */
    suspend fun loadCompletedHabitsForBottomSheet(habitWeeks: List<HabitWeek>): List<HabitCompletedBottomSheetState> {
        return withContext(Dispatchers.IO) {
            val updatedHabits = mutableListOf<Habit>()
            val completedHabitsStateList = mutableListOf<HabitCompletedBottomSheetState>()

            habitWeeks.forEach { habitWeek ->
                val habit = habitWeek.habit
                val habitType = habit.habitType

                // A null week timestamp makes the comparison null, so nothing is reported. Setting
                // it to endOfWeek() makes this check fail while that value is later than now, so
                // each week is reported once.
                if (habitWeek.isWeekCompleted && habit.timestampLatestWeekCompleted?.isBefore(Timestamp.now) == true) {
                    completedHabitsStateList.add(
                        HabitCompletedBottomSheetState(
                            habitType = habitType,
                            showCustomTextForDefault = false
                        )
                    )
                    habit.timestampLatestWeekCompleted = Timestamp.now.endOfWeek()
                    updatedHabits.add(habit)
                }

                // Only non-weekly habits at 100 percent or more qualify, e.g. 99.9f fails. The day
                // timestamp then moves to endOfDay() for the same reason as in the week case.
                if (habit.timestampLatestDayCompleted?.isBefore(Timestamp.now) == true &&
                        !habitType.isWeeklyHabit() &&
                        habitWeek.currentDayPercentage >= 100f
                ) {
                    completedHabitsStateList.add(
                        HabitCompletedBottomSheetState(
                            habitType = habitType,
                            showCustomTextForDefault = true
                        )
                    )

                    habit.timestampLatestDayCompleted = Timestamp.now.endOfDay()
                    updatedHabits.add(habit)
                }
            }

            // Example: one habit that finishes both its week (false) and its day (true) forms a
            // group of two, so only the week state stays. A lone state stays whatever its flag.
            val displayOnlyCustomTextStates = completedHabitsStateList.groupBy { it.habitType }
                .values
                .flatMap { states ->
                    if (states.size > 1) {
                        // When several states exist for the same habit type, drop those
                        // flagged with showCustomTextForDefault.
                        states.filterNot { it.showCustomTextForDefault }
                    } else {
                        states
                    }
                }

            // Returning here skips saving and streak updates, even though timestamps on Habit
            // objects may already have been changed above.
            if (displayOnlyCustomTextStates.isEmpty()) {
                return@withContext displayOnlyCustomTextStates
            }

            val awaitUpdateHabits = async {
                habitDataMapper
                val updateHabitOperation = UpdateHabitByLocalId(updatedHabits)
                updateHabitOperation.execute()
            }

            // Awaited before the loop, so streaks are updated only after the update operation
            // finishes.
            awaitUpdateHabits.await()
            updatedHabits.forEachParallel { habit ->
                val habitType = habit.habitType
                habitStreakInteractor.updateHabitStreak(habitType)
            }

            return@withContext displayOnlyCustomTextStates
        }
    }

    companion object {
        /**
         * An empty list shows nothing. The list is set on the fragment before show() with the tag
         * habit_completed. An IllegalStateException from the transaction is caught without
         * logging, and other throwables go to Logger.captureException.
         */
        fun showBottomSheet(
            activity: FragmentActivity,
            habitCompletedBottomSheetStateList: List<HabitCompletedBottomSheetState>
        ) {
            if (habitCompletedBottomSheetStateList.isNotEmpty()) {
                try {
                    val bottomSheet = HabitCompletedBottomSheetFragment()
                    try {
                        bottomSheet.habitCompletedBottomSheetStateList = habitCompletedBottomSheetStateList

                        val transaction = activity.supportFragmentManager.beginTransaction()
                        bottomSheet.show(transaction, "habit_completed")
                    } catch (e: IllegalStateException) {
                    }
                } catch (t: Throwable) {
                    Logger.captureException(t)
                }
            }
        }
    }
}
