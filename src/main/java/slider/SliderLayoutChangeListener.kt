package slider

import android.view.View
import androidx.customview.widget.ViewDragHelper
import velrato.android.common.presentation.widget.slider.SliderView

/**
 * Keeps the slider's child view at its old bounds while a settle is pending or a drag or settle is in progress.
 */
class SliderLayoutChangeListener(val slider: SliderView) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // While idle, a change is forced back only when the old left edge was past zero, so a
        // first layout from zero is allowed through.
        val viewDragState = slider.dragHelper.viewDragState
        val forceChange = viewDragState == ViewDragHelper.STATE_IDLE && oldLeft > 0
        // Restoring all four edges undoes the layout pass, so the child stays where the drag
        // helper last placed it.
        if (slider.isSettlePending || forceChange || viewDragState == ViewDragHelper.STATE_DRAGGING || viewDragState == ViewDragHelper.STATE_SETTLING) {
            view.top = oldTop
            view.bottom = oldBottom
            view.left = oldLeft
            view.right = oldRight
        }
    }
}
