/*
 * Pairs each item kind with two drawable backgrounds, one shown when the item is done and one when
 * it is not.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.model

import velrato.android.features.ui.activity.R

enum class MonthCalendarItemType(
    val resIdDoneState: Int,
    val resIdUndoneState: Int
) {
    CLASSES(
        R.drawable.background_diary_month_calendar_class_done,
        R.drawable.background_diary_month_calendar_class_undone
    ),
    EXERCISE(
        R.drawable.background_diary_month_calendar_exercise_done,
        R.drawable.background_diary_month_calendar_exercise_undone
    )
}
