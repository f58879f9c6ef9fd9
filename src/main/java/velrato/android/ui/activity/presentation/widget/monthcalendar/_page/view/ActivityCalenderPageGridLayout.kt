/*
 * Lays out a month page as 7 columns by 6 rows. It keeps its day holders in insertion order, keyed
 * by midnight millis, so that one selected day can be highlighted at a time.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridLayout
import velrato.android.common.data.unit.Timestamp

class ActivityCalenderPageGridLayout(context: Context?, attrs: AttributeSet?) :
    GridLayout(context, attrs) {

    var selectedDay: Timestamp? = null
    val holders = linkedMapOf<Long, ActivityCalendarDayViewHolder>()

    init {
        columnCount = 7
        rowCount = 6
    }

    /*
      remove 'selected' status from any selected ViewHolder
     */
    fun clearSelection() {
        holders.values.firstOrNull { it.isSelected }?.deselect()
    }

    fun setNewSelectedDate(timestamp: Timestamp) {
        selectedDay = timestamp
        clearSelection()

        // A date outside this page clears the highlight and selects nothing.
        holders[timestamp.withTime(0, 0, 0).toMillis()]?.select()
    }
}
