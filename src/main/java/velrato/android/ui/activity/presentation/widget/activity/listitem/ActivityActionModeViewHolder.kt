/*
 * Contract for list view holders that switch into and out of an action mode, plus a callback to
 * start dragging a holder.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import androidx.recyclerview.widget.RecyclerView

interface ActivityActionModeViewHolder {

    fun enterActionMode()

    fun exitActionMode()

    interface OnDragListener {
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder?)
    }
}
