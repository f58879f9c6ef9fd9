/*
 * Supplies one ScheduleDayFragment per pager page, built for the day DayAdapter reports at that
 * position, with every page sharing the listener passed to this adapter.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view

import android.content.Context
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.presentation.widget.calendar.view.DayAdapter

class ScheduleDayAdapter(context: Context, private val listener: ScheduleDayFragment.Listener) : DayAdapter(context) {

    override fun createFragment(position: Int): Fragment {
        return ScheduleDayFragment
                .getInstance(getDayAt(position), listener)
    }
}
