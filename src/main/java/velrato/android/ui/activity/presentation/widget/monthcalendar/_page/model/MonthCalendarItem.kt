/*
 * Holds one calendar entry: its kind, whether it is done, and its day.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.model

import velrato.android.common.data.unit.Timestamp

data class MonthCalendarItem(
    val type: MonthCalendarItemType,
    val done: Boolean,
    val dayTimestamp: Timestamp
)
