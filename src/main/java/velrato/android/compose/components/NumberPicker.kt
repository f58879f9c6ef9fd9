/*
 * Wraps the platform NumberPicker in Compose: it builds the floats from min to max by step, shows
 * them as text labels, and reports the float at the picked index through the callback.
 */
package velrato.android.compose.components

import android.content.Context
import android.widget.NumberPicker
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.common.extensions.formatTrimmed
import velrato.android.common.extensions.roundFloat

@Composable
fun NumberPicker(onNumberSelected: (Float) -> Unit, modifier: Modifier = Modifier, min: Float, max: Float, value: Float, step: Float = 1f, format: String) {
    val values = mutableListOf<Float>()
    var index = min
    // The loop tests and stores the rounded value, while index keeps adding unrounded steps.
    while (index.roundFloat(1) <= max) {
        values.add(index.roundFloat(1))
        index += step
    }

    val displayValues = values.map { number ->
        // Number of decimals shown follows the decimals of the step
        val stepText = step.toString()
        // For step 0.25, "0.25" gives 4-1-1 = 2 decimals; step 1f prints "1.0", so 1 decimal.
        val decimals = if (stepText.contains(".")) stepText.length - 1 - stepText.indexOf(".") else 0
        number.formatTrimmed(decimals)
    }

    AndroidView(
        factory = { context: Context ->
            NumberPicker(context).apply {
                // newInt is an index into values, because the picker's range is 0 to values.size -
                // 1.
                setOnValueChangedListener { _, _, newInt  ->
                    onNumberSelected(values[newInt])
                }

                minValue = 0
                maxValue = values.size - 1
                // The start position is found by exact float equality with the built list.
                this.value = values.indexOf(value)
                displayedValues = displayValues.toTypedArray()

                setFormatter(ValueFormatter(values, format))
            }
        },
        modifier = modifier
    )
}
