package velrato.android.common.presentation.widget.recyclerviewdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [horizontalSpaceWidth] pixels after every item of a horizontal list but the last.
 */
class HorizontalSpaceItemDecoration(private val horizontalSpaceWidth: Int) : RecyclerView.ItemDecoration() {

    /** Also puts the space before the first item and after the last one. */
    var includeEdge = false

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (includeEdge && position == 0) {
            outRect.left = horizontalSpaceWidth
        }
        if (includeEdge || position < state.itemCount - 1) {
            outRect.right = horizontalSpaceWidth
        }
    }
}
