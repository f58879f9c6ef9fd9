/*
 * Starts a drag of its row as soon as the row is touched down, using the ItemTouchHelper held by
 * the delegate; nothing happens if no helper is set.
 */
package velrato.android.features.progress.presentation.screen.selector.view

import android.view.MotionEvent
import android.view.View

// Starts dragging the item as soon as it is touched.
internal class DragTouchListener(
    private val delegate: BodyMetricsItemDelegateAdapter,
    private val viewHolder: BodyMetricsItemDelegateAdapter.ViewHolder
) : View.OnTouchListener {

    override fun onTouch(view: View, motionEvent: MotionEvent?): Boolean {
        if (motionEvent != null && motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            delegate.itemTouchHelper?.startDrag(viewHolder)
        }
        // Returning false leaves the event unconsumed, so the view still gets it.
        return false
    }
}
