/*
 * Serves one calendar page fragment per month to a ViewPager2. Each page's month is counted from
 * the current month by its distance from a fixed middle position, so the pager can scroll far both
 * ways without a list of dates.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarPageFragment
import java.util.Calendar

class ActivityCalendarPagerAdapter(
    fragmentActivity: FragmentActivity,
    val setup: MonthCalendarSetup,
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * The page of the current month. As many pages lie before it as after it, so the user can scroll
     * far into both directions.
     */
    val offset = 1000

    var listener: Listener? = null

    override fun createFragment(position: Int): Fragment {
        // Position 1000 is this month, 999 the previous and 1001 the next, so the 2000 pages cover
        // 1000 months back and 999 ahead. Calendar.add keeps today's day of the month where it
        // exists and clamps it otherwise; for example, the 31st moved into a 30-day month becomes
        // the 30th.
        val monthOffset = position - offset

        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, monthOffset)

        val date = Timestamp.Factory.fromMillis(calendar.getTimeInMillis())

        val fragment = ActivityCalendarPageFragment()

        val args = Bundle()
        args.putLong("extra_selected_date", date.getMillis())
        args.putSerializable("extra_setup", setup)

        fragment.arguments = args
        // The listener is copied when the page is created, so pages created before it is set keep
        // none.
        listener?.let {
            fragment.listener = it
        }

        return fragment
    }

    override fun getItemCount(): Int {
        return offset * 2
    }

    interface Listener {
        fun onDateSelected(timestamp: Timestamp)
    }

    companion object
}
