/*
 * Shows a one-picker dialog for a height in centimetres. Each choice is stored as a CM height, and
 * confirming passes the stored value to onHeightChange and then calls onDismiss.
 */
package velrato.android.compose.dialog

import androidx.annotation.ColorLong
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.compose.components.NumberPicker
import kotlin.math.roundToInt

@Composable
fun UserHeightDialogMetric(
    height: Height,
    format: String,
    @ColorLong color: Long,
    onHeightChange: (Height) -> Unit,
    onDismiss: () -> Unit
) {
    // Starts as the height passed in, so confirming without touching the picker hands back that
    // same height object, unit included.
    val heightState = remember { mutableStateOf(height) }

    val onConfirm = {
        onHeightChange(heightState.value)
        onDismiss()
    }

    BrandAwareAlertDialog(
        onRightButtonClicked = onConfirm,
        onDismissRequest = onDismiss,
        dialogMainComponent = {
            NumberPicker(
                modifier = Modifier.fillMaxWidth(),
                min = 30f,
                max = 250f,
                value = height.value.toFloat(),
                onNumberSelected = { heightState.value = Height(it.roundToInt(), HeightUnit.CM) },
                format = format
            )
        },
        buttonColor = Color(color)
    )
}
