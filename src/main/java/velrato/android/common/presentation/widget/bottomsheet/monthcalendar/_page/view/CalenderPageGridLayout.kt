/*
 * Fixes a 7×6 grid and indexes the day holders by midnight millis, so that a new selection
 * restyles the old cell as normal and the new cell as selected.
 */
package velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridLayout
import velrato.android.common.data.unit.Timestamp

class CalenderPageGridLayout(context: Context?, attrs: AttributeSet?) :
    GridLayout(context, attrs) {

    init {
        columnCount = 7
        rowCount = 6
    }

    var selectedDay: Timestamp? = null
    val holders = mutableMapOf<Any, CalendarDayViewHolder>()

    fun deselectHolder() {
        holders.values.find { it.isSelected }?.applyNormalStyle()
    }

    fun setNewSelectedDate(timestamp: Timestamp) {
        selectedDay = timestamp
        deselectHolder()
        // A date not shown on this page matches no key, so only the old highlight is cleared.
        holders[timestamp.withTime(0, 0, 0).getMillis()]?.applySelectedStyle()
    }
}
