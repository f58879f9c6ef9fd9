package velrato.android.virtuagym.presentation.widget.weekpager

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.unit.Timestamp
import velrato.virtuagym.client.android.R
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * A strip of weeks, one page of seven days each, that the user swipes through and taps a day of.
 * Its pages reach [WEEKS_BACK] weeks either side of the week of the date first set. A week's index,
 * as weekIndexOf and onWeekChanged give it, counts from the current week (0; the week before is -1),
 * as the schedule asks its weeks. The inner ViewPager2 has the id week_pager.
 */
class WeekPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * onDateChanged reports a day the user picked (or selectDay set); a swipe to another week
     * moves the selection to the same weekday there and reports the week's page through
     * onWeekChanged and onPageChanged.
     */
    interface DateChangedListener {
        fun onDateChanged(day: Timestamp)

        fun onWeekChanged(index: Int) {}

        fun onPageChanged(position: Int) {}
    }

    private val pager = ViewPager2(context).apply { id = R.id.week_pager }
    private var firstWeekStart: Timestamp = weekStartOf(Timestamp.Factory.now()).plusDays(-7 * WEEKS_BACK)
    private var listener: DateChangedListener? = null
    private var indicatorStates: Map<Long, WeekPagerDayView.WeekDayIndicatorState> = emptyMap()
    private var programmaticPageChange = false

    var currentSelectedDay: Timestamp = Timestamp.Factory.now().startOfDay()
        private set

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        pager.adapter = WeekAdapter()
        pager.setCurrentItem(WEEKS_BACK, false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (programmaticPageChange) {
                    return
                }
                // Same weekday in the week swiped to.
                val offset = daysBetween(weekStartOf(currentSelectedDay), currentSelectedDay)
                currentSelectedDay = weekStartAt(position).plusDays(offset)
                refresh()
                listener?.onWeekChanged(weekIndexOf(currentSelectedDay))
                listener?.onPageChanged(position)
            }
        })
    }

    fun setOnDateChangeListener(listener: DateChangedListener) {
        this.listener = listener
    }

    /** Starts the pager on the week of [day] with that day selected; the listener is not told. */
    fun setDate(day: Timestamp) {
        firstWeekStart = weekStartOf(day).plusDays(-7 * WEEKS_BACK)
        currentSelectedDay = day.startOfDay()
        showPage(WEEKS_BACK)
        refresh()
    }

    /** Selects [day] and shows its week; the listener hears of it only when the day changed. */
    fun selectDay(day: Timestamp) {
        val newDay = day.startOfDay()
        val changed = newDay.getMillis() != currentSelectedDay.getMillis()
        currentSelectedDay = newDay
        showPage(pageOf(newDay))
        refresh()
        if (changed) {
            listener?.onDateChanged(newDay)
        }
    }

    /** The index of the week that holds [day]: weeks from the current week, negative before it. */
    fun weekIndexOf(day: Timestamp): Int = daysBetween(weekStartOf(Timestamp.Factory.now()), weekStartOf(day)) / 7

    /** The page of the week that holds [day]; days before the first page give a negative page. */
    private fun pageOf(day: Timestamp): Int = daysBetween(firstWeekStart, weekStartOf(day)) / 7

    /** The dots under the days, keyed by the day's start in Unix seconds. */
    fun setDayIndicatorStates(states: Map<Long, WeekPagerDayView.WeekDayIndicatorState>) {
        indicatorStates = states
        refresh()
    }

    private fun showPage(index: Int) {
        if (index !in 0 until WEEK_COUNT || index == pager.currentItem) {
            return
        }
        programmaticPageChange = true
        pager.setCurrentItem(index, false)
        programmaticPageChange = false
    }

    private fun refresh() {
        pager.adapter?.notifyDataSetChanged()
    }

    private fun weekStartAt(index: Int): Timestamp = firstWeekStart.plusDays(7 * index)

    private inner class WeekAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = WEEK_COUNT

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val week = LinearLayout(parent.context).apply {
                orientation = LinearLayout.HORIZONTAL
                // ViewPager2 takes only pages that fill it.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            repeat(7) {
                week.addView(WeekPagerDayView(parent.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            return object : RecyclerView.ViewHolder(week) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val week = holder.itemView as LinearLayout
            val start = weekStartAt(position)
            for (i in 0 until 7) {
                val day = start.plusDays(i)
                val dayView = week.getChildAt(i) as WeekPagerDayView
                val state = indicatorStates[day.toUnixTimestamp()] ?: WeekPagerDayView.WeekDayIndicatorState.INVISIBLE
                dayView.bind(day, day.getMillis() == currentSelectedDay.getMillis(), state)
                dayView.setOnClickListener { selectDay(day) }
            }
        }
    }

    companion object {
        const val WEEKS_BACK = 260
        const val WEEK_COUNT = 2 * WEEKS_BACK + 1

        /** The first day of the week of [day], at midnight, by the device locale's calendar. */
        fun weekStartOf(day: Timestamp): Timestamp {
            val calendar = day.startOfDay().toCalendar()
            val shift = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.firstDayOfWeek + 7) % 7
            return day.startOfDay().plusDays(-shift)
        }

        /** Whole days from [from] to [to], both at midnight; rounding absorbs daylight saving. */
        private fun daysBetween(from: Timestamp, to: Timestamp): Int =
            ((to.getMillis() - from.getMillis()).toDouble() / TimeUnit.DAYS.toMillis(1)).roundToInt()
    }
}
