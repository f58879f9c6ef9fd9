/*
 * Reloads the calendar weeks from two days before the given center day, reselects the center day,
 * then loads habit weeks in a coroutine.
 */
package velrato.android.features.habits.presentation.screen.detail

import velrato.android.common.data.unit.Timestamp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TwoDaysAgoSelectionHandler(
    private val viewModel: HabitDetailViewModel,
    private val scope: CoroutineScope
) : (Timestamp) -> Unit {
    override fun invoke(centerDay: Timestamp) {
        // For example, a Wednesday center day starts the weeks on Monday.
        viewModel.loadCalendarWeeks(centerDay.plusDays(-2).startOfDay())
        viewModel.selectCenterDay()
        scope.launch {
            viewModel.loadHabitWeeks()
        }
    }
}
