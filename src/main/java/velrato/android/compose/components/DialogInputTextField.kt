/*
 * Wraps a Material TextField for the edit dialogs. The field keeps its own last TextFieldValue so
 * that the cursor and the selection survive when the caller passes the text back as a fresh value.
 */
package velrato.android.compose.components

import androidx.annotation.ColorLong
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import velrato.android.compose.theme.VirtuagymTypography

/**
 * Single-line text field for the edit dialogs: a hint while empty, the cursor and underline in the
 * given colour, and each edit handed to onValueChange as plain text.
 */
@Composable
fun DialogInputTextField(
    value: TextFieldValue,
    @StringRes hintRes: Int,
    @ColorLong color: Long,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit,
) {
    // remember has no key, so this holds the first value passed in and, after that, whatever the
    // field last reported.
    val lastValue = remember { mutableStateOf(value) }
    // When the caller's text equals the last edit, the local value is kept along with its
    // selection. For example, after typing "ab" with the cursor at 2, a caller passing
    // TextFieldValue("ab") would otherwise move the cursor to 0, the default selection. When the
    // text differs, the caller's value is shown.
    val shownValue = if (lastValue.value.text == value.text) lastValue.value else value
    // The field stays on one line and uses the given colour for both the cursor and the focused
    // underline.
    TextField(
        value = shownValue,
        onValueChange = {
            lastValue.value = it
            onValueChange(it.text)
        },
        modifier = modifier.fillMaxWidth(),
        singleLine = true,
        textStyle = VirtuagymTypography.body1,
        placeholder = { Text(text = stringResource(id = hintRes)) },
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = Color.Transparent,
            cursorColor = Color(color),
            focusedIndicatorColor = Color(color),
        ),
    )
}
