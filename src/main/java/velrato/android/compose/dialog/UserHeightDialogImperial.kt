/*
 * Shows a two-picker dialog that edits a height as feet plus inches and reports it back as a
 * single inch count. The incoming value is split into feet and inches, each picker writes its own
 * state, and confirming joins the two, calls onHeightChange and then closes the dialog through
 * onDismiss.
 */
package velrato.android.compose.dialog

import androidx.annotation.ColorLong
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.compose.components.NumberPicker
import kotlin.math.roundToInt

@Composable
fun UserHeightDialogImperial(
    height: Height,
    @ColorLong color: Long,
    onHeightChange: (Height) -> Unit,
    onDismiss: () -> Unit
) {
    // Both states are remembered without keys, so they take their start values from the first
    // height passed in, and later changes to that parameter do not reset them.
    val inchesState = remember { mutableIntStateOf(height.value % 12) }
    val feetState = remember { mutableIntStateOf(height.value / 12) }

    // Joins the two parts back into inches, so 5 feet and 10 inches give 10 + 5 * 12 = 70, which
    // goes out as Height(70, INCH). onHeightChange runs before onDismiss.
    val onConfirm = {
        val inches = inchesState.intValue
        val feet = feetState.intValue

        val totalInches = inches + feet * 12
        val selectedHeight = Height(totalInches, HeightUnit.INCH)

        onHeightChange(selectedHeight)
        onDismiss()
    }

    BrandAwareAlertDialog(
        onRightButtonClicked = onConfirm,
        onDismissRequest = onDismiss,
        dialogMainComponent = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The feet picker offers only 4 to 7. Its float choice is rounded to the nearest
                // whole number before it is stored.
                NumberPicker(
                    modifier = Modifier.weight(1f),
                    min = 4f,
                    max = 7f,
                    value = feetState.intValue.toFloat(),
                    onNumberSelected = { feetState.intValue = it.roundToInt() },
                    format = "'"
                )

                Spacer(modifier = Modifier.size(4.dp))

                // Inches run from 0 to 11, the same range height.value % 12 produces, so every
                // remainder has a matching place on this picker.
                NumberPicker(
                    modifier = Modifier.weight(1f),
                    min = 0f,
                    max = 11f,
                    value = inchesState.intValue.toFloat(),
                    onNumberSelected = { inchesState.intValue = it.roundToInt() },
                    format = "''"
                )
            }
        },
        buttonColor = Color(color)
    )
}
