/*
 * Horizontal day pager for the calendar widget: a ViewPager2 whose adapter maps page positions to
 * days. Each page change is reported as a day through pageListener. Fragment confirmations and
 * dismissals go to listener, which the adapter's callback object reads at call time, so it may be
 * assigned after construction. selectDay moves pages, and refreshDay reloads the items of the
 * fragment that already exists for a day.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.virtuagym.client.android.databinding.WidgetDayPagerBinding

class CalendarDayPager(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {

    val adapter = CalendarDayAdapter(context, object : CalendarDayPageFragment.Listener {
        override fun onConfirmation(confirmationText: String) {
            listener?.onConfirmation(confirmationText)
        }

        override fun onDismissed() {
            listener?.onDismissed()
        }
    })

    /**
     * Inflated into this layout on first access, which happens in init.
     */
    private val binding: WidgetDayPagerBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetDayPagerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    var pageListener: ((day: Timestamp) -> Unit)? = null

    var listener: CalendarDayPageFragment.Listener? = null

    init {
        binding.dayPagerInner.adapter = adapter
        // Starts far from position 0 so that earlier pages exist to swipe to. Which day this
        // position holds is decided by getDayAt. The jump is made before the callback is
        // registered, so it does not reach pageListener.
        binding.dayPagerInner.setCurrentItem(10_000, false)
        binding.dayPagerInner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                pageListener?.invoke(adapter.getDayAt(position))
            }
        })
    }

    fun selectDay(day: Timestamp) {
        val position = adapter.getPositionFor(day)
        // The switch is not animated. If the page changes, onPageSelected reports the day back
        // through pageListener.
        binding.dayPagerInner.setCurrentItem(position, false)
    }

    fun refreshDay(selectedDay: Timestamp, modifiedActivities: DiaryModifiedActivitiesData?) {
        val pageIndex = adapter.getPositionFor(selectedDay)
        // Finds the page by the tag "f" plus the page index. The cast throws if the context is not
        // a FragmentActivity. If no fragment carries that tag, nothing is reloaded.
        val fragment =
            (context as FragmentActivity).supportFragmentManager.findFragmentByTag("f$pageIndex") as CalendarDayPageFragment?
        fragment?.presenter?.loadItems(modifiedActivities)
    }

    inner class CalendarDayAdapter(context: Context, private val listener: CalendarDayPageFragment.Listener) : DayAdapter(context) {

        override fun createFragment(position: Int) = getDayAt(position).let { timestamp ->
            val bundle = Bundle()
            // Each page learns its day only from this argument, and all pages share the one
            // listener.
            bundle.putSerializable("extra_timestamp", timestamp)
            val fragment = CalendarDayPageFragment()
            fragment.arguments = bundle
            fragment.listener = listener
            fragment
        }
    }
}
