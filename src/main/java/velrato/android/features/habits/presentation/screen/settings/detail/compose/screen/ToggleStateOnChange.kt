/*
 * Flips the habit-enabled flag in the view model state each time a switch reports a change.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen

import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel

class ToggleStateOnChange(
    private val viewModel: HabitSettingsDetailViewModel,
) : (Boolean) -> Unit {
    /**
     * The new value comes from negating the stored flag; isChecked is never read.
     */
    override fun invoke(isChecked: Boolean) {
        val currentState = viewModel.state.value
        viewModel.setState(
            currentState.copy(isHabitEnabled = !currentState.isHabitEnabled),
        )
    }
}
