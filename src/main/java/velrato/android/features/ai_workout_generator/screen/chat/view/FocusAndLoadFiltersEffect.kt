/*
 * Requests focus for the input, then launches the equipment filter load on the supplied scope
 * rather than the effect's own. Invoke therefore returns without waiting, and the load's lifetime
 * follows that scope.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.ui.focus.FocusRequester
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FocusAndLoadFiltersEffect(
    private val focusRequester: FocusRequester,
    private val scope: CoroutineScope,
    private val viewModel: AiWorkoutChatViewModel,
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(effectScope: CoroutineScope) {
        focusRequester.requestFocus()
        scope.launch {
            viewModel.loadEquipmentFilterOptions()
        }
    }
}
