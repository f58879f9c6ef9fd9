/*
 * Lays out a fixed row of emoji, each one a tappable Text. A tap rewrites the shared
 * MutableState<TextFieldValue> that the comment field also reads. The field therefore shows the
 * new text and cursor on its next recomposition.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds seven entries, each written as two UTF-16 escapes. Each emoji therefore has a length of 2
 * when the cursor is moved past it.
 */
private val QUICK_EMOJIS = listOf("\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDCAA", "\uD83D\uDD25", "\uD83D\uDC4F", "\uD83D\uDE02", "\uD83C\uDF89")

/**
 * A row of emoji above the comment field; a tap puts the emoji in place of the selection (at
 * the cursor) and moves the cursor after it.
 */
@Composable
internal fun quickEmojiBar(messageState: MutableState<TextFieldValue>, modifier: Modifier = Modifier) {
    // SpaceBetween spreads the seven entries across the full width, with the first and last at the
    // edges.
    Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        QUICK_EMOJIS.forEach { emoji ->
            Text(
                text = emoji,
                fontSize = 22.sp,
                modifier = Modifier
                    .clickable {
                        // Reads the current value at tap time rather than at composition, so the
                        // edit applies to what the member has typed so far.
                        val value = messageState.value
                        // selection.min and selection.max order the range even when it was
                        // selected backwards.
                        val start = value.selection.min
                        // Replaces the selected characters with the emoji. A collapsed selection
                        // inserts it at the cursor. For example, "ab" with the cursor at 1 becomes
                        // "a", the emoji, then "b".
                        val text = value.text.replaceRange(start, value.selection.max, emoji)
                        // Collapses the selection to just after the emoji. In the example above
                        // the cursor lands at 1 + 2 = 3, right before "b".
                        messageState.value = TextFieldValue(text, TextRange(start + emoji.length))
                    }
                    .padding(4.dp),
            )
        }
    }
}
