package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click action for the send-message button. Hides the keyboard, sends the AI workout request
 * with the current text and clears the input field.
 */
class SendMessageClickAction(
    private val isSending: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val textState: MutableState<TextFieldValue>,
    private val scope: CoroutineScope,
    private val viewModel: AiWorkoutChatViewModel,
) : () -> Unit {

    /**
     * When isSending is false the click does nothing: the keyboard and the text are left as they
     * are.
     */
    override fun invoke() {
        if (isSending) {
            keyboardController?.hide()
            // The text is read before the launch because the field is cleared right after, so the
            // request gets the message as typed. The field is emptied without waiting for the
            // request to finish.
            val message = textState.value.text
            scope.launch {
                viewModel.sendAiWorkoutRequest(message)
            }
            textState.value = TextFieldValue("")
        }
    }
}
