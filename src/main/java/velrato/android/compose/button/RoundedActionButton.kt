package velrato.android.compose.button

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography

/**
 * Pill-shaped button with a string resource label. The fill is the button colour (under any of the
 * names the screens use); with hasBorder the outline takes the label colour. In dark mode, when
 * asked to follow it, the fill and the label swap so the button stays readable on a dark surface.
 */
@Composable
fun RoundedActionButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    @StringRes textResId: Int = 0,
    buttonColor: Color? = null,
    @StringRes title: Int? = null,
    @StringRes buttonText: Int? = null,
    @StringRes text: Int? = null,
    @StringRes labelRes: Int? = null,
    accentColor: Color? = null,
    backgroundColor: Color? = null,
    color: Color? = null,
    textColor: Color = Color.White,
    contentColor: Color? = null,
    hasBorder: Boolean = false,
    textStyle: TextStyle = VirtuagymTypography.body1.copy(fontWeight = FontWeight.SemiBold),
    shouldSynchronizeDarkMode: Boolean = false,
    onClick: () -> Unit,
) {
    val label = title ?: buttonText ?: text ?: labelRes ?: textResId
    var fill = buttonColor ?: backgroundColor ?: color ?: accentColor ?: Color.Black
    var labelColor = contentColor ?: textColor
    if (shouldSynchronizeDarkMode && isSystemInDarkTheme()) {
        val swapped = fill
        fill = labelColor
        labelColor = swapped
    }
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(50),
        border = if (hasBorder) BorderStroke(1.dp, labelColor) else null,
        colors = ButtonDefaults.buttonColors(backgroundColor = fill, contentColor = labelColor),
    ) {
        Text(
            text = stringResource(id = label),
            modifier = Modifier.padding(vertical = 4.dp),
            color = labelColor,
            style = textStyle,
        )
    }
}
