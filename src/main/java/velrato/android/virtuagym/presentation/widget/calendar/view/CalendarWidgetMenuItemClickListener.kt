/*
 * Routes CalendarWidget image-menu clicks to the widget's presenter by drawable resource ID. The
 * plus icon opens the diary, the calendar icon opens the month calendar, and any other ID is
 * ignored.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view

import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.virtuagym.client.android.R

class CalendarWidgetMenuItemClickListener(private val widget: CalendarWidget) :
    ContentBaseWidget.OnImageMenuClickedListener {

    override fun onItemClicked(imageResource: Int) {
        when (imageResource) {
            R.drawable.global_button_plus_medium -> widget.presenter.openDiary()
            R.drawable.global_button_calendar_medium -> widget.presenter.showMonthCalendar()
            else -> {}
        }
    }
}
