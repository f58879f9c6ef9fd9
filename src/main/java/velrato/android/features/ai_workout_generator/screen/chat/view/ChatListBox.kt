/*
 * Draws the chat message area inside a BoxWithConstraints scope: a full-size background image
 * stretched to fill, with a lazy list of messages over it. Messages are re-sorted by timestamp
 * whenever the list content is built, so rows follow time order whatever their order in state.
 * User messages get a row in the brand color, and coach messages get a plain row. While a reply is
 * loading, a typing row follows the messages, and a fixed spacer always closes the list.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.features.ai_workout_generator.R
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState

class ChatListBox(
    private val listState: LazyListState,
    private val state: AiWorkoutChatState,
    private val color: PrimaryColor,
): @Composable BoxWithConstraintsScope.() -> Unit {
    @Composable
    override fun invoke(boxScope: BoxWithConstraintsScope) {
        Image(
            painter = rememberAsyncImagePainter(R.drawable.backgroudne),
            contentDescription = "background",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )

        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = listState,
        ) {
            // Example: stamps of 300, 100 and 200 ms render as 100, 200, 300. Equal stamps keep
            // their order because sortedBy is stable.
            val sortedMessages = state.messages.sortedBy { it.timestamp.getMillis() }
            sortedMessages.forEach { msg ->
                item {
                    if (msg.isUser) {
                        UserMessageRow(
                            text = msg.text,
                            color = color,
                        )
                    } else {
                        CoachMessageRow(text = msg.text)
                    }
                }
            }
            if (state.isLoading) {
                item {
                    CoachMessageRow(text = null, isTyping = true)
                }
            }

            item { Spacer(modifier = Modifier.height(60.dp)) }
        }
    }
}
