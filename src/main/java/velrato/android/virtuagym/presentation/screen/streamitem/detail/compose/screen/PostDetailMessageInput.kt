/*
 * Builds the message-entry area of the post detail screen as a callable composable object. The
 * constructor takes the view model, a state snapshot, the text field state and UI helpers.
 * Invoking it lays out, in a column, an optional quick emoji bar above the send component. Both
 * children are handed the same messageState object.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.input.TextFieldValue
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailState
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel
import kotlinx.coroutines.CoroutineScope

class PostDetailMessageInput(
    private val viewModel: PostDetailViewModel,
    private val state: PostDetailState,
    private val messageState: MutableState<TextFieldValue>,
    private val accentColor: Color,
    private val keyboardController: SoftwareKeyboardController?,
    private val scope: CoroutineScope,
    private val focusRequester: FocusRequester
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(top = dimensionResource(id = R.dimen.general_small_spacing)),
            verticalArrangement = Arrangement.Top,
        ) {

            // The emoji bar appears only when the view model reports emoji support and the state
            // flag is set; if either is false, it is left out.
            if (viewModel.areEmojisSupported && state.showQuickEmojiBar) {
                quickEmojiBar(
                    messageState = messageState,
                    modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.general_nsquared_spacing))
                )
            }

            // The keyboard controller may be null and is passed on as is, together with the scope
            // and focus requester.
            SendMessageComponent(
                userInput = messageState,
                viewModel = viewModel,
                primaryColor = accentColor,
                keyboardController = keyboardController,
                scope = scope,
                focusRequester = focusRequester,
                modifier = Modifier.padding(top = dimensionResource(id = R.dimen.general_small_spacing))
            )
        }
    }
}
