/*
 * Turns a NumberPicker index into display text after shifting it by a fixed offset, so indexes
 * that start at 0 can show values below zero.
 */
package velrato.android.common.presentation.widget.picker.formatter

import android.widget.NumberPicker
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.Language
import velrato.android.common.presentation.widget.picker.Increment

@StabilityInferred(parameters = 1)
open class NegativeIncrementFormatter(
    protected val increment: Increment,
    private val offset: Float
) : NumberPicker.Formatter {

    /**
     * Adds the offset before scaling: with an offset of -10 and a step of 1, index 0 shows -10 and
     * index 10 shows 0.
     */
    final override fun format(number: Int): String {
        return String.format(
            Language.getAppLocale(),
            increment.pattern,
            (number + offset) * increment.step
        )
    }
}
