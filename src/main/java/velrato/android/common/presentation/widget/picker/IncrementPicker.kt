package velrato.android.common.presentation.widget.picker

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import kotlin.math.roundToInt

/**
 * A NumberPicker over values in steps of an [Increment]: picker index i stands for i × step, so
 * the bounds and values given here are turned into indexes (a formatter shows them back).
 */
open class IncrementPicker(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs) {

    private var increment: Increment = Increment.create(1f)
    private var incrementMinValue = 0f
    private var incrementMaxValue = 0f

    fun setIncrement(increment: Increment) {
        this.increment = increment
        applySettings()
    }

    fun setIncrementMinValue(value: Float) {
        incrementMinValue = value
        applySettings()
    }

    fun setIncrementMinValue(value: Int) = setIncrementMinValue(value.toFloat())

    fun setIncrementMaxValue(value: Float) {
        incrementMaxValue = value
        applySettings()
    }

    fun setIncrementMaxValue(value: Int) = setIncrementMaxValue(value.toFloat())

    private fun toIndex(value: Float): Int = (value / increment.step).roundToInt()

    /** Sets the picker's index range from the bounds and the step. */
    fun applySettings() {
        val min = toIndex(incrementMinValue).coerceAtLeast(0)
        val max = toIndex(incrementMaxValue).coerceAtLeast(min)
        minValue = 0
        maxValue = max
        minValue = min
    }

    /** Selects the step nearest to [value], kept within the bounds. */
    fun setValue(value: Float) {
        this.value = toIndex(value).coerceIn(minValue, maxValue)
    }

    /** The value that the selected step stands for (index × step). */
    val inputValue: Float get() = value * increment.step

    /**
     * Shows the selected value as the picker's starting value: the value is set again so that its
     * formatted text is drawn, not the raw index.
     */
    fun setDefaultValue() = refresh()

    /** Takes a new increment or bounds into the picker's steps and redraws the shown value. */
    fun updateScrollIncrement() {
        applySettings()
        refresh()
    }

    /** Redraws the shown values, e.g. after a new formatter. */
    fun refresh() {
        value = value
        invalidate()
    }
}
