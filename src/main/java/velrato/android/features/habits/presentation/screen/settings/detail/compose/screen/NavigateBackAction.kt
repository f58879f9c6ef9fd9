/*
 * Back handler that finishes the activity with a result unless the captured state is loading, in
 * which case the press is ignored. Being a () -> Unit, it fits any plain back callback.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen

import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailState
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity

class NavigateBackAction(
    private val state: HabitSettingsDetailState,
    private val activity: HabitSettingsDetailActivity,
) : () -> Unit {
    override fun invoke() {
        if (!state.isLoading) {
            activity.finishWithResult()
        }
    }
}
