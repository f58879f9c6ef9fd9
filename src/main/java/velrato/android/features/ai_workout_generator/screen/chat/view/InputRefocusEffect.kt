/*
 * Acts only when the captured state marks the bottom sheet open. It may refocus the input after a
 * short pause, then resets the sheet fields in the view model's live state.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.ui.focus.FocusRequester
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class InputRefocusEffect(
    private val state: AiWorkoutChatState,
    private val focusRequester: FocusRequester,
    private val viewModel: AiWorkoutChatViewModel,
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (state.isBottomSheetOpen.not())
            return
        if (state.shouldRequestFocus) {
            // The pause runs inside this coroutine, so cancelling it during the wait skips both
            // the focus request and the state reset below.
            delay(200)
            focusRequester.requestFocus()
        }
        // Reset state
        viewModel.setState(
            viewModel.state.value.copy(
                bottomSheetState = AiWorkoutChatViewModel.BottomSheetState.NONE,
                shouldRequestFocus = false,
                isBottomSheetOpen = false,
            )
        )
    }
}
