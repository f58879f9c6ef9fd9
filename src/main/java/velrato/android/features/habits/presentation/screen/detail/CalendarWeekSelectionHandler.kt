/*
 * Handles choosing a calendar week by reloading weeks from that start day and reselecting the
 * center day.
 */
package velrato.android.features.habits.presentation.screen.detail

import velrato.android.common.data.unit.Timestamp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CalendarWeekSelectionHandler(
    private val viewModel: HabitDetailViewModel,
    private val scope: CoroutineScope
) : (Timestamp) -> Unit {
    override fun invoke(calendarWeekStartDay: Timestamp) {
        viewModel.loadCalendarWeeks(calendarWeekStartDay.startOfDay())
        viewModel.selectCenterDay()
        // The habit-week load runs in a coroutine only after both calls above have returned.
        scope.launch {
            viewModel.loadHabitWeeks()
        }
    }
}
