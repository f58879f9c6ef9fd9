/*
 * Serves the month pages of a pager as a CalendarPageFragment per position, with startOffset in
 * the middle standing for the current month. Each page's arguments carry today's date shifted by
 * that page's month offset, plus the shared setup.
 */
package velrato.android.common.presentation.widget.bottomsheet.monthcalendar

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalendarPageFragment
import java.util.Calendar

class CalendarPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val setup: MonthCalendarSetup
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    interface Listener {
        fun onDateSelected(timestamp: Timestamp)
    }

    /**
     * This is the position of the current month. Lower positions are earlier months and higher
     * ones later, giving 1000 months either way across the 2000 pages.
     */
    val startOffset = 1000
    var listener: Listener? = null

    override fun getItemCount(): Int {
        return startOffset * 2
    }

    override fun createFragment(position: Int): Fragment {
        // For example, position 998 gives offset -2, so the page shows two months before today.
        // Calendar.add keeps today's day of month and clamps it when the target month is shorter.
        val offset = position - startOffset
        val selectedDate = Calendar.getInstance()
        selectedDate.add(Calendar.MONTH, offset)
        val startTimestamp = Timestamp.Factory.fromMillis(selectedDate.getTimeInMillis())
        val calendarPageFragment = CalendarPageFragment()
        val args = Bundle()
        args.putLong("extra_selected_date", startTimestamp.toMillis())
        args.putSerializable("extra_setup", setup)
        calendarPageFragment.setArguments(args)
        listener?.let {
            calendarPageFragment.listener = it
        }
        return calendarPageFragment
    }
}
