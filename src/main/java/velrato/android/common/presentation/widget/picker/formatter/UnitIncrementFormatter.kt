/*
 * Adds a unit label after the text that IncrementFormatter produces.
 */
package velrato.android.common.presentation.widget.picker.formatter

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.presentation.widget.picker.Increment

@StabilityInferred(parameters = 1)
class UnitIncrementFormatter(
    private val unit: String?,
    increment: Increment?
) : IncrementFormatter(increment!!) {

    /**
     * Separates the number from the unit with a space.
     */
    override fun format(number: Int): String {
        return String.format("%s %s", super.format(number), unit)
    }
}
