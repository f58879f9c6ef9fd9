/*
 * Opens details for the body metric type connected to the current habit, dated now. Nothing
 * happens when there is no habit or no connected type.
 */
package velrato.android.features.habits.presentation.screen.detail

import velrato.android.common.data.unit.Timestamp

internal class OpenBodyMetricAction(
    private val viewModel: HabitDetailViewModel
) : () -> Unit {
    override fun invoke() {
        val habit = viewModel.state.value.habit
        val connectedBodyMetricType = habit?.habitType?.connectedBodyMetricType
        if (connectedBodyMetricType != null) {
            val timestamp = Timestamp.now()
            viewModel.navigatorHabits.habitsNavigator.openHabitDetails(connectedBodyMetricType, timestamp)
        }
    }
}
