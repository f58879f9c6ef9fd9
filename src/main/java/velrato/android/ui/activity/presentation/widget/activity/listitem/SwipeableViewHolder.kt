package velrato.android.ui.activity.presentation.widget.activity.listitem

/**
 * Lets a view holder report whether it can be swiped, and in which directions.
 */
interface SwipeableViewHolder {
    fun isSwipeEnabled() : Boolean
    fun canSwipeLeft() : Boolean
    fun canSwipeRight() : Boolean
}
