package velrato.android.virtuagym.presentation.widget.calendar.view.filter

import androidx.annotation.StringRes
import velrato.virtuagym.client.android.R

/** The actions offered for an item of a calendar day, with the label the action sheet shows. */
enum class CalendarActionsOptionItem(@StringRes val labelResId: Int) {
    MARK_AS_DONE(R.string.calendar_action_mark_as_done),
    MOVE(R.string.calendar_action_move),
    DUPLICATE(R.string.calendar_action_duplicate),
    DELETE(R.string.calendar_action_delete)
}
