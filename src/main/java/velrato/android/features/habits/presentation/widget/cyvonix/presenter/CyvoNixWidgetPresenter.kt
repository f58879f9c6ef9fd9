/*
 * Loads the week's habits for a compact widget, attaches each habit's current streak, and decides
 * how to update the view. loadHabits checks the club feature flag first. A coroutine then sorts
 * the habits, fetches their streaks concurrently, and compares the result with lastHabits field by
 * field. Depending on the result, the view gets only the habits whose progress changed, the full
 * list, the empty-state handling, or nothing.
 */
package velrato.android.features.habits.presentation.widget.cyvonix.presenter

import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.home.PromotionInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IHabitsNavigator
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.widget.cyvonix.model.CompactHabitAddItem
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWithStreak
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import javax.inject.Inject

class CyvoNixWidgetPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var habitsNavigator: IHabitsNavigator

    @Inject
    lateinit var promotionInteractor: PromotionInteractor

    @Inject
    lateinit var habitStreakInteractor: HabitStreakInteractor

    /**
     * Not injected, so it must be assigned before loadHabits runs; reading an unassigned lateinit
     * property throws.
     */
    lateinit var view: View

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    @Inject
    lateinit var navigatorHabits: NavigatorHabits

    /**
     * Holds the list from the previous load, including the add tile if one was added. It starts
     * empty, so the first non-empty load always counts as changed.
     */
    var lastHabits: ArrayList<ListItem> = ArrayList()

    fun loadHabits() {
        if (clubFeatures.isHabitsEnabled()) {
            view.showLoading()

            // The load runs in the presenter's scope, so the view stays in its loading state until
            // one of the callbacks below runs. If habits were loaded and no tracked field changed
            // since the last load, no callback runs and the list already shown stays.
            scope.launch {
                val habits = habitWeekInteractor.retrieveAndProcessHabitsForWeek(
                    Timestamp.getTimestampValue()
                )

                // Lowest progress comes first. At equal progress, prioritized habits come first,
                // because sorting the boolean descending puts true first. Ties are then broken by
                // type name, and awaitAll keeps this order.
                val list = habits
                    .sortedWith(
                        compareBy<HabitWeek> { it.progress }
                            .thenByDescending { it.habit.isPrioritized }
                            .thenBy { it.habit.type.name }
                    )
                    .map { habitWeek ->
                        async {
                            // The delays suspend concurrently, so the batch waits about 200 ms in
                            // total, not 200 ms per habit.
                            delay(200)

                            val streakData = habitStreakInteractor.getHabitUserData(habitWeek.habit.type)
                            // A missing record or missing streak data counts as a streak of 0.
                            val currentStreak = streakData?.streakDataJsonModel?.currentStreak ?: 0
                            HabitWithStreak(habitWeek, currentStreak)
                        }
                    }
                    .awaitAll()

                val habitsToDisplay = ArrayList<ListItem>(list)
                // The add habit tile is only shown when there are fewer than 3 habits
                if (habitsToDisplay.isNotEmpty() && habitsToDisplay.size < 3) {
                    habitsToDisplay.add(CompactHabitAddItem())
                }

                // Both lists are re-sorted by type name so that the checks below line habits up by
                // name, not by display order. The type filter drops the add tile.
                val oldHabitsSorted = habitsToDisplay
                    .filterIsInstance<HabitWithStreak>()
                    .sortedBy { it.habitWeek.habit.type.name }
                val lastHabitsSorted = lastHabits
                    .filterIsInstance<HabitWithStreak>()
                    .sortedBy { it.habitWeek.habit.type.name }

                // List equality is false whenever the sizes differ, so adding or removing a habit
                // marks every check as changed.
                val progressChanged =
                    oldHabitsSorted.map { it.habitWeek.progress } != lastHabitsSorted.map { it.habitWeek.progress }
                val streakChanged =
                    oldHabitsSorted.map { it.currentStreak } != lastHabitsSorted.map { it.currentStreak }
                val nameChanged =
                    oldHabitsSorted.map { it.habitWeek.habit.type.name } != lastHabitsSorted.map { it.habitWeek.habit.type.name }
                val goalChanged =
                    oldHabitsSorted.map { it.habitWeek.habit.goal } != lastHabitsSorted.map { it.habitWeek.habit.goal }
                val goalUnitChanged =
                    oldHabitsSorted.map { it.habitWeek.habit.goalUnit } != lastHabitsSorted.map { it.habitWeek.habit.goalUnit }

                // Store the list of shown habits for the next update
                this@CyvoNixWidgetPresenter.lastHabits = habitsToDisplay

                // Habits whose progress differs from the previously shown habit at the same position
                val updatedHabits = oldHabitsSorted.zip(lastHabitsSorted)
                    .filter { habits -> habits.first.habitWeek.progress != habits.second.habitWeek.progress }
                    .map { habits -> habits.first }

                // Only show updates if values change; an empty load always shows the empty state
                if (lastHabits.isEmpty() || progressChanged || streakChanged || nameChanged || goalChanged || goalUnitChanged) {
                    // zip stops at the shorter list, so the size check ensures every habit was
                    // compared. For example, previous A=1, B=2 and new A=1, B=3 sends only B. If
                    // only a streak changed, updatedHabits is empty and the full list is shown.
                    if (updatedHabits.isNotEmpty() && lastHabitsSorted.size == oldHabitsSorted.size) {
                        view.showHabitUpdates(ArrayList(updatedHabits))
                    } else {
                        if (lastHabits.isNotEmpty()) {
                            view.showCachedHabits(lastHabits)
                            view.onHabitsUpdated()
                        } else {
                            // With an empty load, the promotion is shown only when a_2.y returns
                            // false for this key with default false.
                            if (!a_2.y(
                                    VelratoAppBase.prefs,
                                    "profile.empty_habit_promotion_shown",
                                    false
                                )
                            ) {
                                view.hideEmptyState()
                                view.showEmptyPromotion()
                            } else {
                                view.hideEmptyState()
                            }
                        }
                    }
                }
            }
        } else {
            view.hideHabits()
        }
    }

    /**
     * showHabitUpdates receives only habits with changed progress, while showCachedHabits receives
     * the whole list, including any add tile.
     */
    interface View {
        fun showLoading()

        fun hideHabits()

        fun showCachedHabits(list: List<ListItem>)

        fun showHabitUpdates(updates: ArrayList<HabitWithStreak>)

        fun hideEmptyState()

        fun showEmptyPromotion()

        fun onHabitsUpdated()
    }

}
