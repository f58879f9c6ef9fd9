/*
 * Sets up an IncrementPicker for minutes. Its formatter labels each whole number with the minutes
 * abbreviation, and its increment maximum is 59.
 */
package velrato.android.common.presentation.widget.picker.duration

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.common.presentation.widget.picker.IncrementPicker
import velrato.android.common.presentation.widget.picker.formatter.UnitIncrementFormatter
import velrato.android.features.common.R

@StabilityInferred(parameters = 1)
class MinutePicker(context: Context, attrs: AttributeSet?) : IncrementPicker(context, attrs) {

    init {
        setFormatter(
            UnitIncrementFormatter(
                context.getString(R.string.minutes_abbrev),
                Increment.create(1f)
            )
        )

        // A maximum of 59 keeps the field below one hour, so 60 minutes must be entered as an
        // hour.
        setIncrementMaxValue(59f)
    }
}
