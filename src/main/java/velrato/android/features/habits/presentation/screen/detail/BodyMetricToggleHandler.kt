/*
 * Forwards a checkbox toggle to the view model's body metric update, running that update in a
 * coroutine launched on the given scope.
 */
package velrato.android.features.habits.presentation.screen.detail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BodyMetricToggleHandler(
    private val scope: CoroutineScope,
    private val viewModel: HabitDetailViewModel
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        scope.launch {
            viewModel.updateBodyMetricValue(isChecked)
        }
    }
}
