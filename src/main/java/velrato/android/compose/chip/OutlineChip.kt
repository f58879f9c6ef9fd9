/*
 * Draws a pill-shaped outlined button used as a selectable chip. The colour, the selected state,
 * the label and the click callback can each be passed under two names, and the first one given is
 * used.
 */
package velrato.android.compose.chip

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography

/**
 * Rounded chip with an outline in the accent colour; when selected (activated) it is filled with
 * that colour and its label turns white.
 */
@Composable
fun OutlineChip(
    modifier: Modifier = Modifier,
    label: String? = null,
    chipText: String? = null,
    accentColor: Color? = null,
    selectedColor: Color? = null,
    isActivated: Boolean? = null,
    isSelected: Boolean? = null,
    onChipClicked: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // The accent colour wins over selectedColor. When neither is given, the chip is black.
    val color = accentColor ?: selectedColor ?: Color.Black
    // The chip counts as unselected when neither flag is passed.
    val active = isActivated ?: isSelected ?: false
    // onChipClicked is used before onClick. When neither is given, a tap does nothing.
    OutlinedButton(
        onClick = { (onChipClicked ?: onClick)?.invoke() },
        modifier = modifier,
        shape = RoundedCornerShape(50),
        border = BorderStroke(1.dp, color),
        colors = ButtonDefaults.outlinedButtonColors(backgroundColor = if (active) color else Color.White),
    ) {
        // label is used before chipText. When both are null, the chip shows an empty label.
        Text(
            text = label ?: chipText.orEmpty(),
            color = if (active) Color.White else color,
            style = VirtuagymTypography.body2,
            modifier = Modifier.padding(horizontal = 4.dp),
        )
    }
}
