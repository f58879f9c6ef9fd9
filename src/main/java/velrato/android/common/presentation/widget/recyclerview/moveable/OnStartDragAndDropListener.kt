package velrato.android.common.presentation.widget.recyclerview.moveable

import androidx.recyclerview.widget.RecyclerView

/**
 * Starts dragging a row, e.g. when its drag handle is touched.
 */
interface OnStartDragAndDropListener {
    fun startDrag(viewHolder: RecyclerView.ViewHolder?)
}
