/*
 * Sets up an IncrementPicker for hundredths of a second. Its formatter labels each whole number
 * with the hundredths abbreviation, and its increment maximum is 99.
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
class HundredthOfSecondPicker(context: Context, attrs: AttributeSet?) :
    IncrementPicker(context, attrs) {

    init {
        setFormatter(
            UnitIncrementFormatter(
                context.getString(R.string.hundredths_abbrev),
                Increment.create(1f)
            )
        )

        // A maximum of 99 means 100 hundredths, which make a full second, cannot be entered here
        // and belong to the seconds field.
        setIncrementMaxValue(99f)
    }
}
