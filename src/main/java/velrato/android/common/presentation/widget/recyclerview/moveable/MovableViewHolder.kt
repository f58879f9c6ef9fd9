package velrato.android.common.presentation.widget.recyclerview.moveable

/**
 * A row that shows when it is picked up and put down by a drag.
 */
interface MovableViewHolder {
    fun onMoveStarted()

    fun onMoveEnded()
}
