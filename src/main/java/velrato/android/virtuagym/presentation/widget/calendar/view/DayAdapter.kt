/*
 * Maps pager positions to days relative to the current date, with position 10000 meaning today.
 * getDayAt and getPositionFor convert between positions and days in opposite directions.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import velrato.android.common.data.unit.Timestamp
import helpers.timestampFromCalendar
import java.util.Calendar

open class DayAdapter(context: Context) : FragmentStateAdapter(context as FragmentActivity) {
    /**
     * 20000 positions give roughly 10000 days on either side of today.
     */
    final override fun getItemCount(): Int = 10000 * 2

    val baseOffset = 10000

    /**
     * Example: position 10003 gives offset 3, and adding 3 to DAY_OF_YEAR on a Calendar set to now
     * yields three days ahead. Calendar rolls over into the next year when needed.
     */
    fun getDayAt(position: Int): Timestamp {
        val offset = position - baseOffset

        val cal = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, offset)
        }

        return cal.timestampFromCalendar(Timestamp.Factory)
    }

    /**
     * The inverse of getDayAt. For example, a day two days ahead maps to 10002, provided
     * daysBetween counts forward from now to day.
     */
    fun getPositionFor(day: Timestamp): Int = Timestamp.Factory.now().daysBetween(day) + baseOffset
    /**
     * Returns a blank Fragment for every position.
     */
    override fun createFragment(position: Int): Fragment = Fragment()
}
