package velrato.android.ui.activity.presentation.widget.monthcalendar._page.view

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import velrato.android.features.ui.activity.databinding.WidgetActivityCalendarDayBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import javax.inject.Inject

/**
 * One day cell of the activity calendar: its date, a circle when selected, and one indicator per
 * kind of item (classes, exercises) done or not done on that day. A click publishes the day.
 */
class ActivityCalendarDayViewHolder(view: View) {

    @Inject lateinit var activityCalendarPageBus: ActivityCalendarPageBus
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var context: Context
    /** The club's colour, for the selected day's circle. */
    @Inject lateinit var primaryColor: PrimaryColor

    val binding = WidgetActivityCalendarDayBinding.bind(view)

    lateinit var dayTimestamp: Timestamp
    lateinit var selectedDate: Timestamp
    lateinit var monthSetup: MonthCalendarSetup

    /** The indicators shown, by their background drawable. */
    val doneViews = HashMap<Int, View>()

    var isSelected = false
        private set

    val bus get() = activityCalendarPageBus

    val day get() = dayTimestamp

    init {
        InjectorActivityUI.component(view).inject(this)
    }

    fun onDayClicked() {
        ActivityCalendarPageBus.timestampSubject.onNext(dayTimestamp)
    }

    fun select() {
        isSelected = true
        binding.circle.background?.mutate()?.setTint(primaryColor.resolveColor())
        binding.circle.show()
        binding.date.setTextColor(android.graphics.Color.WHITE)
        binding.date.setTypeface(binding.date.typeface, Typeface.BOLD)
    }

    fun deselect() {
        isSelected = false
        binding.circle.visibility = View.INVISIBLE
        binding.date.setTextColor(DEFAULT_TEXT_COLOR)
        binding.date.setTypeface(Typeface.create(binding.date.typeface, Typeface.NORMAL))
    }

    /** Shows the indicator drawn with [backgroundResId], adding it the first time. */
    fun showState(backgroundResId: Int) {
        val indicator = doneViews[backgroundResId] ?: View(binding.root.context).also {
            val size = binding.states.layoutParams.height
            it.layoutParams = LinearLayout.LayoutParams(size, size).apply { marginStart = size / 4; marginEnd = size / 4 }
            it.setBackgroundResource(backgroundResId)
            binding.states.addView(it)
        }
        indicator.show()
        doneViews[backgroundResId] = indicator
    }

    companion object {
        private const val DEFAULT_TEXT_COLOR = 0xDE000000.toInt()
    }
}
