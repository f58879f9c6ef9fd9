/*
 * Dispatches a calendar click by action. Action 0 turns to the next page, 1 calls the listener's
 * action-button callback when a listener is set, and any other value goes to the previous page.
 */
package app.helpers

import android.view.View
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent

class MonthCalendarClickListener(
    val calendarContent: MonthCalendarBottomSheetContent,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> MonthCalendarBottomSheetContent.goToNextPage(calendarContent)
            1 -> calendarContent.listener?.onActionButtonClicked()
            else -> MonthCalendarBottomSheetContent.goToPreviousPage(calendarContent)
        }
    }
}
