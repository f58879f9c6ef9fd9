/*
 * Routes a chosen date onward and then closes the sheet. Habits with a connected body metric type
 * open that metric's details; any other habit opens the habits for that date.
 */
package velrato.android.features.habits.presentation.screen.detail

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import velrato.android.common.data.unit.Timestamp

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideBottomSheetAndNavigate(
    viewModel: HabitDetailViewModel,
    timestamp: Timestamp,
    sheetState: SheetState
) {
    val habit = viewModel.state.value.habit
    val connectedBodyMetricType = habit?.habitType?.connectedBodyMetricType
    if (connectedBodyMetricType != null) {
        viewModel.habitsNavigator.openHabitDetails(connectedBodyMetricType, timestamp)
    } else {
        viewModel.habitsNavigator.openHabitsForDate(timestamp)
    }
    // Suspends while the sheet animates out; the view model marks the sheet hidden only
    // afterwards.
    sheetState.hide()
    viewModel.hideBottomSheet()
}
