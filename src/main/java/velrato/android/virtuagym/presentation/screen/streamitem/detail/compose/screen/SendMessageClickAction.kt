/*
 * Wraps the send-message tap as a function object. When enabled, invoking it hides the soft
 * keyboard and submits the field's current text to the view model from a coroutine; when disabled,
 * it does nothing.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SendMessageClickAction(
    private val enabled: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val messageState: MutableState<TextFieldValue>,
    private val scope: CoroutineScope,
    private val viewModel: PostDetailViewModel
) : () -> Unit {

    override fun invoke() {
        if (enabled) {
            keyboardController?.hide()
            // The text is read before launch, so the coroutine submits what the field held at the
            // moment of the tap.
            val text = messageState.value.text
            scope.launch { viewModel.submitMessage(text) }
        }
    }
}
