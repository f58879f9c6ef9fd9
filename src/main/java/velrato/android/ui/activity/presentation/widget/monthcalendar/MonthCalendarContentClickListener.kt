package velrato.android.ui.activity.presentation.widget.monthcalendar

import android.view.View

// clickAction selects the content action: 0 and any other value switch the month, 1 confirms.
class MonthCalendarContentClickListener(
    private val content: MonthCalendarBottomSheetContent,
    private val clickAction: Int
) : View.OnClickListener {

    /**
     * The action is fixed at construction; a confirm click with no listener set is ignored.
     */
    override fun onClick(v: View?) {
        when (clickAction) {
            0 -> MonthCalendarBottomSheetContent.goToPreviousMonth(content)
            1 -> content.listener?.onConfirm()
            else -> MonthCalendarBottomSheetContent.goToNextMonth(content)
        }
    }
}
