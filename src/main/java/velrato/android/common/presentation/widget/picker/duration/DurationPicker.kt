/*
 * Hosts four unit pickers for hours, minutes, seconds and hundredths, and converts between them
 * and a seconds count. The duration field is the shared state. The value setter fills duration and
 * pushes it to the pickers through updatePickers. The value getter rebuilds duration from what the
 * pickers currently hold.
 */
package velrato.android.common.presentation.widget.picker.duration

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationComposer
import velrato.android.common.extensions.hide
import velrato.android.features.common.R
import velrato.android.features.common.databinding.WidgetDurationPickerBinding
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt

@StabilityInferred(parameters = 0)
class DurationPicker(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    // Inflates the picker layout and attaches it to this view on first access
    private val binding: WidgetDurationPickerBinding by lazy(LazyThreadSafetyMode.NONE) {
        // Inflating with attachToRoot false and then calling addView attaches the view exactly
        // once, and the binding is built from that same view.
        val view = LayoutInflater.from(context).inflate(R.layout.widget_duration_picker, this, false)
        addView(view)
        WidgetDurationPickerBinding.bind(view)
    }

    /**
     * Reads the pickers, stores the result in duration, and returns whole seconds with hundredths
     * as a fraction: for example, totalSeconds() of 83 with 45 hundredths gives (8300 + 45) / 100
     * = 83.45.
     */
    var value: Float
        get() = durationFromInput().let {
            (it.totalSeconds() * 100 + it.hundredths).toFloat() / 100
        }
        set(durationInSeconds) {
            duration = DurationComposer.compose(durationInSeconds)
            updatePickers()
        }

    /**
     * Only updatePickers reads this flag, so a change shows up on the next call to updatePickers.
     */
    var hundredthOfSecondEnabled: Boolean = true

    var duration: Duration = Duration.DEFAULT

    /**
     * Calling updatePickers here forces the lazy binding, so the layout is inflated and added
     * during construction and the pickers start from Duration.DEFAULT.
     */
    init {
        updatePickers()
    }

    /**
     * Each picker's inputValue is rounded to the nearest whole unit, and the new Duration replaces
     * duration, so reading value overwrites whatever the setter stored.
     */
    private fun durationFromInput() = Duration(
        hours = binding.hourPicker.inputValue.roundToInt(),
        minutes = binding.minutePicker.inputValue.roundToInt(),
        seconds = binding.secondPicker.inputValue.roundToInt(),
        hundredths = binding.hundredthSecondPicker.inputValue.roundToInt()
    ).apply { duration = this }

    fun updatePickers() {
        binding.hourPicker.value = duration.hours
        binding.minutePicker.value = duration.minutes
        binding.secondPicker.value = duration.seconds

        // When the flag is false, the hundredths picker is set to 0 before it is hidden; the value
        // getter still reads this picker.
        if (hundredthOfSecondEnabled) {
            binding.hundredthSecondPicker.value = duration.hundredths
            binding.hundredthSecondPicker.visibility = View.VISIBLE
        } else {
            binding.hundredthSecondPicker.value = 0
            binding.hundredthSecondPicker.hide()
        }
    }
}
