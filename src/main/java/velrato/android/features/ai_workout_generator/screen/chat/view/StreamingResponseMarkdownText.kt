package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * A coach answer in the chat. The answers are light markdown: text between double asterisks is
 * shown bold, the markers dropped; line breaks and bullets stay as written.
 */
@Composable
fun StreamingResponseMarkdownText(message: String) {
    Text(text = markdownToAnnotatedString(message), fontSize = 14.sp, color = Color.Black)
}

fun markdownToAnnotatedString(message: String): AnnotatedString = buildAnnotatedString {
    val parts = message.split("**")
    parts.forEachIndexed { index, part ->
        // Odd pieces stand between an opening and a closing marker; an unclosed last marker keeps
        // its text plain.
        val isBold = index % 2 == 1 && index < parts.lastIndex
        if (isBold) {
            pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
            append(part)
            pop()
        } else {
            if (index % 2 == 1) append("**")
            append(part)
        }
    }
}
