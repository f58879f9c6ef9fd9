/*
 * Sets up an IncrementPicker for hours. Its formatter labels each whole number with the hour
 * abbreviation, and its increment maximum is 23.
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
class HourPicker(context: Context, attrs: AttributeSet?) : IncrementPicker(context, attrs) {

    init {
        setFormatter(
            UnitIncrementFormatter(
                context.getString(R.string.hour_abbrev),
                Increment.create(1f)
            )
        )

        // With a step of 1, a maximum of 23 keeps the hour field within the hours of one day.
        setIncrementMaxValue(23f)
    }
}
