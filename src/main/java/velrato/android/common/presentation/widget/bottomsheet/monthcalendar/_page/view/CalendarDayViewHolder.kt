/*
 * Wraps one day cell of the month grid and switches it between a selected look and a normal look.
 * The selected look uses the selection text colour, bold text and a visible circle. In the normal
 * look, the colour marks today or a day outside the setup's min/max range, and out-of-range days
 * are also made unclickable. The fragment creates one holder per cell and sets day, month and
 * monthSetup before calling either style method. The grid layout calls the style methods again as
 * the selection moves.
 */
package velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view

import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageBus
import velrato.android.features.common.R
import velrato.android.features.common.databinding.WidgetCalendarDayBinding
import javax.inject.Inject

class CalendarDayViewHolder(val binding: WidgetCalendarDayBinding) {

    lateinit var day: Timestamp
    lateinit var month: Timestamp
    /**
     * Injection runs during construction, so bus and primaryColor are ready before any style
     * method is called.
     */
    init { CommonInjector.viewComponent(binding.root).inject(this) }

    @Inject
    lateinit var bus: CalendarPageBus
    @Inject
    lateinit var primaryColor: PrimaryColor

    fun applySelectedStyle() {
        // Only cells in the displayed month can be selected; for an out-of-month day, both the
        // cell and isSelected stay unchanged.
        if (day.isSameMonth(month) == true) {
            isSelected = true

            binding.dayText.setTextColor(ResourcesCompat.getColor(binding.root.resources, R.color.velrato_color_text_selection, null))
            binding.dayText.setTypeface(binding.dayText.typeface, Typeface.BOLD)

            binding.circle.show()
        }
    }

    fun applyNormalStyle() {
        val context = binding.root.context
        var textColorValue = ContextCompat.getColor(context, R.color.text_medium)
        isSelected = false

        binding.circle.visibility = View.INVISIBLE

        // The today branch is checked first, so a today outside min/max keeps the brand colour and
        // stays clickable.
        when {
            day.isToday() == true -> {
                textColorValue = primaryColor.resolveColor()
            }
            monthSetup.minDate != null && day.isBefore(monthSetup.minDate as Timestamp) == true -> {
                textColorValue = ContextCompat.getColor(context, R.color.text_low)
                binding.root.isClickable = false
            }
            monthSetup.maxDate != null && day.isAfter(monthSetup.maxDate as Timestamp) == true -> {
                textColorValue = ContextCompat.getColor(context, R.color.text_low)
                binding.root.isClickable = false
            }
        }

        binding.dayText.apply {
            setTextColor(textColorValue)
            setTypeface(typeface, Typeface.NORMAL)
        }
    }

    lateinit var monthSetup: MonthCalendarSetup
    var isSelected: Boolean = false
}
