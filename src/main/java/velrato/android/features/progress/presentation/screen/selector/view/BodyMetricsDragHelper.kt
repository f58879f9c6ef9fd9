package velrato.android.features.progress.presentation.screen.selector.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.progress.presentation.screen.selector.model.BodyMetricsListItem

/**
 * Reorders the chosen metrics by dragging their handle up or down; a chosen metric can't be
 * dragged among the others, and rows are never swiped away.
 */
class BodyMetricsDragHelper(private val adapter: BodyMetricsAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    // Dragging starts from the handle only (DragTouchListener), not on a long press.
    override fun isLongPressDragEnabled() = false

    override fun isItemViewSwipeEnabled() = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false
        if ((adapter.items[to] as? BodyMetricsListItem)?.selected != true) return false
        adapter.moveItem(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
