/*
 * Two composables build one rounded text field on top of BasicTextField. The first takes a plain
 * value and draws the background, error outline, icon, hint, clear button and trailing content in
 * its decoration box. The second reads the value out of a MutableState and forwards it to the
 * first. Text changes, clearing and IME actions all go back through the caller's callbacks. The
 * field is controlled, so the caller must feed each new value back in for edits to appear.
 */
package velrato.android.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography

/**
 * Text field on a rounded, filled background: an optional leading icon, the hint while the text is
 * empty, a clear button when onClear is given and there is text, and optional trailing content.
 * The IME action key runs onDone. An error state draws a red outline.
 */
@Composable
fun RoundedBackgroundEditText(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    hint: String? = null,
    placeholder: String? = null,
    hintText: String? = null,
    readOnly: Boolean = false,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    focusRequester: FocusRequester? = null,
    textColor: Color? = null,
    backgroundColor: Color? = null,
    textStyle: TextStyle = VirtuagymTypography.body1,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    contentPadding: Dp = 12.dp,
    isError: Boolean = false,
    onClear: (() -> Unit)? = null,
    onDone: (() -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
) {
    // A 30 percent corner radius, shared by the fill and the error border so the red outline
    // follows the background exactly.
    val shape = RoundedCornerShape(30)
    // textColor replaces only the colour of the chosen style; font and size stay as they are.
    val style = if (textColor != null) textStyle.copy(color = textColor) else textStyle
    // The first non-null of the three hint names is used; with all three null, no hint is drawn.
    val hintLabel = hint ?: placeholder ?: hintText
    // maxLines is forced to 1 whenever singleLine is true, whatever the caller passed.
    // KeyboardActions uses onAny, so onDone runs for whichever imeAction was chosen, such as
    // Search or Next as well as Done. In the decoration box the horizontal padding is half of
    // contentPadding, so the default 12 dp gives 6 dp per side, while the vertical padding stays
    // fixed at 8 dp.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier),
        readOnly = readOnly,
        singleLine = singleLine,
        maxLines = if (singleLine) 1 else maxLines,
        textStyle = style,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = KeyboardActions(onAny = { onDone?.invoke() }),
        decorationBox = { innerTextField ->
            Row(
                Modifier
                    .background(color = backgroundColor ?: colorResource(id = R.color.ds_fill_andro_200), shape = shape)
                    .then(if (isError) Modifier.border(1.dp, colorResource(id = R.color.delete_color), shape) else Modifier)
                    .padding(horizontal = contentPadding / 2, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The leading icon and its 8 dp gap are both left out when no icon is given.
                if (leadingIcon != null) {
                    leadingIcon()
                    Spacer(Modifier.width(8.dp))
                }
                // The weighted Box takes the width left over after the icon, clear button and
                // trailing content, which keeps those at the ends of the row. The hint is drawn
                // beneath the inner text field in this same box.
                Box(Modifier.weight(1f)) {
                    // The hint shows only while the text is empty and disappears with the first
                    // typed character.
                    if (value.text.isEmpty() && hintLabel != null) {
                        Text(text = hintLabel, style = style, color = colorResource(id = R.color.text_label))
                    }
                    innerTextField()
                }
                if (onClear != null && value.text.isNotEmpty()) {
                    // Clearing first sends an empty TextFieldValue through onValueChange, so the
                    // caller's value is emptied, and only then calls onClear.
                    IconButton(onClick = { onValueChange(TextFieldValue()); onClear() }, modifier = Modifier.size(24.dp)) {
                        Icon(painter = painterResource(id = R.drawable.ic_close), contentDescription = "clear_search")
                    }
                }
                // Trailing content comes after the clear button, at the far end of the row.
                content?.invoke()
            }
        },
    )
}

/** The same field over a state holder, passed as value or inputState; edits go to onValueChange. */
@Composable
fun RoundedBackgroundEditText(
    value: MutableState<TextFieldValue>? = null,
    modifier: Modifier = Modifier,
    inputState: MutableState<TextFieldValue>? = null,
    hint: String? = null,
    placeholder: String? = null,
    hintText: String? = null,
    readOnly: Boolean = false,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    focusRequester: FocusRequester? = null,
    textColor: Color? = null,
    backgroundColor: Color? = null,
    textStyle: TextStyle = VirtuagymTypography.body1,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    isError: Boolean = false,
    content: (@Composable () -> Unit)? = null,
    onValueChange: (TextFieldValue) -> Unit,
) {
    // value is preferred over inputState; when both are null, the function returns without drawing
    // anything.
    val state = value ?: inputState ?: return
    // Only the listed parameters are passed on. So onClear, onDone, leadingIcon and contentPadding
    // keep the first overload's defaults: no clear button, no IME callback, no leading icon and 12
    // dp padding. The state is only read here, so onValueChange has to write edits back into it.
    RoundedBackgroundEditText(
        value = state.value,
        onValueChange = onValueChange,
        modifier = modifier,
        hint = hint ?: placeholder ?: hintText,
        readOnly = readOnly,
        singleLine = singleLine,
        maxLines = maxLines,
        focusRequester = focusRequester,
        textColor = textColor,
        backgroundColor = backgroundColor,
        textStyle = textStyle,
        keyboardType = keyboardType,
        imeAction = imeAction,
        isError = isError,
        content = content,
    )
}
