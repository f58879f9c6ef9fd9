package velrato.android.common.presentation.widget.recyclerview.moveable

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the rows of a vertical list be dragged up and down to a new place; nothing is swiped.
 * Each step of a drag is reported to the [Listener]; a [MovableViewHolder] shows the pick-up.
 */
class MovableItemTouchHelperCallback(private val listener: Listener) : ItemTouchHelper.Callback() {

    interface Listener {
        /** The row moved one step: the data moves from [fromPosition] to [toPosition]. */
        fun onItemDragged(fromPosition: Int, toPosition: Int) {}

        /** The list should show the row's move. */
        fun onItemMoved(fromPosition: Int, toPosition: Int) {}
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false
        listener.onItemDragged(from, to)
        listener.onItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Rows are not swiped.
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) (viewHolder as? MovableViewHolder)?.onMoveStarted()
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? MovableViewHolder)?.onMoveEnded()
    }
}
