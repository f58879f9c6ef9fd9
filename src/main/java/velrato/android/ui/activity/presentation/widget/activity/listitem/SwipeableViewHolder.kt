package velrato.android.ui.activity.presentation.widget.activity.listitem

/**
 * Lets a view holder report whether it can be swiped, and in which directions.
 */
interface SwipeableViewHolder {
    fun isSwipeable() : Boolean
    fun canSwipeLeft() : Boolean
    fun canSwipeRight() : Boolean

    /** Whether the row may be moved (swiped left to reveal its actions). */
    fun isDraggable(): Boolean = false

    /** Whether the row's activity is of today (swiped right to mark it done). */
    fun isActivityToday(): Boolean = false
}
