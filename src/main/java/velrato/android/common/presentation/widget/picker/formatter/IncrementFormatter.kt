/*
 * Turns a NumberPicker index into display text by scaling it by the increment's step and applying
 * the increment's pattern in the app locale.
 */
package velrato.android.common.presentation.widget.picker.formatter

import android.widget.NumberPicker
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.Language
import velrato.android.common.presentation.widget.picker.Increment

@StabilityInferred(parameters = 1)
open class IncrementFormatter(protected val increment: Increment) : NumberPicker.Formatter {

    /**
     * For example, a step of 0.5 turns index 3 into 1.5 before the pattern is applied.
     */
    override fun format(number: Int): String = String.format(
        Language.getAppLocale(),
        increment.pattern,
        (number * this.increment.step)
    )
}
