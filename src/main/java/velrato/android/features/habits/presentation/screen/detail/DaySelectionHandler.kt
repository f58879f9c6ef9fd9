/*
 * Handles a tapped calendar day by finding its entry in state and opening the calendar-day bottom
 * sheet for it.
 */
package velrato.android.features.habits.presentation.screen.detail

import velrato.android.common.data.unit.Timestamp

internal class DaySelectionHandler(
    private val viewModel: HabitDetailViewModel
) : (Timestamp) -> Unit {
    override fun invoke(timestamp: Timestamp) {
        val selectedDay = viewModel.state.let { state ->
            if (timestamp.isBefore(Timestamp.now()) && state.value.habitWeek != null) {
                state.value.habitWeek?.days?.firstOrNull { it.day.isSameDay(timestamp) }
            } else {
                state.value.habitWeeks.flatMap {
                    it.days
                }.firstOrNull { it.day == timestamp }
            }
        }
        viewModel.setState(
            viewModel.state.value.copy(
                selectedDay = selectedDay,
                selectedDayTimestamp = timestamp,
                bottomSheetState = HabitDetailState.BottomSheetState.CALENDAR_DAY,
                isBottomSheetVisible = true
            )
        )
    }
}
