/*
 * Shows seven day circles starting at the calendar's first day of week, and keeps the chosen days
 * in selectedDays as Calendar day constants, Sunday = 1 through Saturday = 7. populateDays labels
 * each circle, marks and tints it from the set, and attaches a click listener. That listener
 * toggles the circle and adds or removes its day in that same set. Assigning selectedDays redraws
 * every circle, while a tap only edits the set and recolors the one circle tapped.
 */
package velrato.android.common.presentation.widget.dayselector

import android.content.Context
import android.content.res.ColorStateList
import android.text.format.DateUtils
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.viewBinding
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import velrato.android.features.common.databinding.ViewDayWeekCircleBinding
import velrato.android.features.common.databinding.WidgetDaySelectorBinding
import java.util.Calendar
import javax.inject.Inject

class DaySelectorWidget(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    private val binding by viewBinding(WidgetDaySelectorBinding::inflate)

    /**
     * Starts with today's day selected. Taps change this set object in place, so a caller that
     * passed in its own set sees the changes without the setter running.
     */
    var selectedDays: MutableSet<Int> = hashSetOf(Calendar.getInstance()[Calendar.DAY_OF_WEEK])
        set(value) {
            field = value
            populateDays()
        }

    init {
        // Must come before populateDays. Today is selected by default, so the first populate
        // reaches setSelectedState, which reads the lateinit accentColor.
        CommonInjector.viewComponent(this).inject(this)
        populateDays()
    }

    private fun setDeselectedState(dayBinding: ViewDayWeekCircleBinding) {
        val grayColor = ContextCompat.getColor(context, R.color.data_viz_gray)
        dayBinding.icon.imageTintList = ColorStateList.valueOf(grayColor)

        val darkGrayColor = ContextCompat.getColor(context, R.color.text_gray)
        dayBinding.label.setTextColor(darkGrayColor)
    }

    private fun setSelectedState(dayBinding: ViewDayWeekCircleBinding) {
        val accentColor = accentColor.resolveColor()
        dayBinding.icon.imageTintList = ColorStateList.valueOf(accentColor)

        val accentColorWidgetText = ContextCompat.getColor(context, R.color.widgets_text)
        dayBinding.label.setTextColor(accentColorWidgetText)
    }

    /**
     * Selected circles take the brand accent tint with the widget text color, and deselected ones
     * go gray.
     */
    fun updateDayState(selected: Boolean, dayBinding: ViewDayWeekCircleBinding) {
        if (selected) {
            setSelectedState(dayBinding)
        } else {
            setDeselectedState(dayBinding)
        }
    }

    fun populateDays() {
        // This is in Calendar's numbering, 1 to 7.
        val firstDayOfWeek = Timestamp.toCalendar(Timestamp.Factory.now()).firstDayOfWeek

        // With Monday first (2), loop index 5 gives (5 + 2 - 1) % 7 + 1 = 7, Saturday, and index 6
        // gives 7 % 7 + 1 = 1, Sunday. Subtracting before the modulo and adding after keeps every
        // result in 1..7, so Saturday never becomes 0.
        for (dayOfWeek in 0 until 7) {
            // Days of week in Android start at Sunday = 1, so we have to convert them.
            // Imagine your first day of a week is Wednesday (=4).
            // Then, day 0 of the loop is 4 (dayOfWeek + firstDayOfWeek = 0 + 4 = 4),
            // day 3 is 7 (dayOfWeek + firstDayOfWeek = 3 + 4 = 7),
            // day 4 is 8, but since its greater than 7, the number has to wrap around to day 1
            // that's why we modulo the whole thing, so we get day 1 instead of 8.
            val androidDay = (dayOfWeek + firstDayOfWeek -1) % 7 + 1
            // The label is the first two characters of the long day name, so Monday gives Mo. The
            // !! assumes a name always comes back.
            val dayString = DateUtils.getDayOfWeekString(
                    androidDay,
                    DateUtils.LENGTH_LONG
            )!!.substring(0, 2)

            // Expects daysContainer to hold the seven circles as children 0 to 6 in display order.
            val circleRoot = binding.daysContainer.getChildAt(dayOfWeek)
            val dayBinding = ViewDayWeekCircleBinding.bind(circleRoot)

            // We always use Android days internally
            circleRoot.isSelected = selectedDays.contains(androidDay)
            val selected = circleRoot.isSelected
            updateDayState(selected, dayBinding)

            dayBinding.label.text = dayString

            // Each populate replaces this listener, which captures this circle's androidDay and
            // binding. A tap edits selectedDays directly rather than assigning it, so no full
            // redraw follows.
            circleRoot.setOnClickListener { view ->
                view.isSelected = !view.isSelected

                if (view.isSelected) {
                    selectedDays.add(androidDay)
                } else {
                    selectedDays.remove(androidDay)
                }
                updateDayState(view.isSelected, dayBinding)
            }
        }
    }
}
