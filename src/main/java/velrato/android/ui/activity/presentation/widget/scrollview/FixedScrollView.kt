/*
 * A NestedScrollView that reports descendant focus requests as handled, so it does not scroll to a
 * child that gains focus.
 */
package velrato.android.ui.activity.presentation.widget.scrollview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

class FixedScrollView : NestedScrollView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * Returning true without passing focus down stops the scroll-to-focus behaviour.
     */
    public override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Disable auto scroll.
        return true
    }
}
