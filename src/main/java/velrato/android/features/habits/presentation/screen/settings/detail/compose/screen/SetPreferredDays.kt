/*
 * Converts the positions picked in the bottom sheet into Habit.Day values and stores them as the
 * selected preferred days in the view model state. It then hides and dismisses the sheet.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel

@OptIn(ExperimentalMaterial3Api::class)
class SetPreferredDays(
    private val preferredDays: List<Int>,
    private val viewModel: HabitSettingsDetailViewModel,
    private val sheetState: SheetState,
) {
    suspend operator fun invoke() {
        // An empty selection leaves the state untouched, but the sheet is still closed.
        if (preferredDays.isNotEmpty()) {
            val currentState = viewModel.state.value
            // For example, with a week start of 2, position 0 maps to day 2 and position 6 wraps
            // to (6+2-1)%7+1 = 1.
            val weekStart = Timestamp.getCalendar(Timestamp.now()).firstDayOfWeek
            // Duplicate positions collapse here, and positions outside 0..6 are never matched.
            val preferredIndices = preferredDays.toSet()

            // Positions 0..6 are counted from the calendar's first day of the week
            val preferredHabitDays = (0..6)
                .map { index ->
                    val calendarDay = (index + weekStart - 1) % 7 + 1
                    // first throws NoSuchElementException if no Day has the computed dayIndex.
                    val day = Habit.Day.values().first { it.dayIndex == calendarDay }
                    day to index
                }
                .filter { (_, index) -> index in preferredIndices }
                .map { it.first }
                .toSet()

            viewModel.setState(
                currentState.copy(selectedPreferredDays = preferredHabitDays),
            )
        }

        sheetState.hide()
        viewModel.dismissBottomSheet()
    }
}
