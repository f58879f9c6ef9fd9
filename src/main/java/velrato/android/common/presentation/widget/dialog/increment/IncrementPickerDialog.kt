/*
 * Dialog that configures an IncrementPicker from its value, its increment bounds, its increment
 * and an optional formatter. Callers set these fields before the views are set up, and setUpViews
 * then pushes them into the picker. layoutId and setUpViews are final, so subclasses cannot change
 * the layout or this setup.
 */
package velrato.android.common.presentation.widget.dialog.increment

import android.content.Context
import velrato.android.common.presentation.widget.dialog.ValueFloatDialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.common.presentation.widget.picker.IncrementPicker
import velrato.android.common.presentation.widget.picker.formatter.IncrementFormatter
import velrato.android.features.common.R

open class IncrementPickerDialog(context: Context) : OkCancelDialog(context), ValueFloatDialog {

    lateinit var incrementPicker: IncrementPicker

    var value: Float = 0.toFloat()
    var incrementMinValue: Int = 0
    var incrementMaxValue: Int = 0
    /**
     * Must be assigned before setUpViews reads it, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var increment: Increment
    var formatter: IncrementFormatter? = null

    final override val layoutId: Int
        get() = R.layout.dialog_increment

    final override fun setUpViews() {
        incrementPicker = requireViewById<IncrementPicker>(R.id.picker)

        val increment = increment
        incrementPicker.setIncrementMinValue(incrementMinValue)
        incrementPicker.setIncrementMaxValue(incrementMaxValue)
        incrementPicker.setIncrement(increment)

        // Without a custom formatter, the picker gets an IncrementFormatter built from the same
        // increment.
        if (formatter != null) {
            incrementPicker.setFormatter(formatter!!)
        } else {
            incrementPicker.setFormatter(IncrementFormatter(increment))
        }

        // The bounds, increment and formatter are all set before applySettings, and the value is
        // set only after it, followed by a refresh.
        incrementPicker.applySettings()
        incrementPicker.setValue(value)
        incrementPicker.refresh()
    }
}
