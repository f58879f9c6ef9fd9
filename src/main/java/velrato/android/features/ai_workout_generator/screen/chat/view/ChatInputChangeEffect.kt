/*
 * Reacts to chat input text while no suggestion is shown. Blank text with nothing loading starts
 * the suggestion countdown. Otherwise suggestions are marked timed out and any running countdown
 * is cancelled.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.CoroutineScope

class ChatInputChangeEffect(
    private val state: AiWorkoutChatState,
    private val text: String,
    private val viewModel: AiWorkoutChatViewModel,
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (state.isSuggestionShown.not()) {
            if (text.isBlank() && state.isLoading.not()) {
                viewModel.startSuggestionCountdown()
            } else {
                // Copies the view model's live state, not the captured snapshot, so only the
                // timeout flag changes.
                viewModel.setState(viewModel.state.value.copy(isSuggestionTimedOut = true))
                viewModel.suggestionCountdown?.cancel()
            }
        }
    }
}
