package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel.BottomSheetState
import kotlinx.coroutines.delay

/**
 * Effect that hides the software keyboard, waits for the layout to settle, clears the text
 * focus and displays the difficulty bottom sheet afterwards.
 */
class FiltersComponentHideKeyboardEffect(
    private val show: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val viewModel: AiWorkoutChatViewModel,
) {

    /**
     * When show is false the keyboard is left alone and there is no delay, but focus is still
     * cleared and the sheet state is still passed through.
     */
    suspend operator fun invoke() {
        if (show) keyboardController?.hide()

        // 200 ms gives the keyboard time to start closing, so the sheet does not open over a
        // keyboard that is still visible.
        val debounce = 200L

        if (show) {
            // Wait for keyboard to start closing
            delay(debounce)
        }

        focusManager.clearFocus()

        viewModel.showBottomSheet(BottomSheetState.DIFFICULTY, show)
    }
}
