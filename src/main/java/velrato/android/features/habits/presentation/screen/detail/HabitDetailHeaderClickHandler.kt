/*
 * Dispatches header clicks from the habit detail screen. Only HABIT_SETTINGS has an effect: it
 * opens settings for the current habit.
 */
package velrato.android.features.habits.presentation.screen.detail

internal class HabitDetailHeaderClickHandler(
    private val viewModel: HabitDetailViewModel
) : (HabitDetailViewModel.HeaderClickAction) -> Unit {
    override fun invoke(action: HabitDetailViewModel.HeaderClickAction) {
        when (action) {
            HabitDetailViewModel.HeaderClickAction.HABIT_SETTINGS -> {
                // If no habit is loaded yet, the click is ignored.
                viewModel.state.value.habit?.let { habit ->
                    viewModel.navigatorHabits.openHabitSettings(habit)
                }
            }
            else -> Unit
        }
    }
}
