/*
 * Replaces whatever scroll duration the caller asks for with scrollDuration, so every paging
 * animation runs for the same length of time.
 */
package velrato.android.common.presentation.widget.fragment.carousel

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/** A pager scroller whose page changes always take scrollDuration milliseconds. */
class FixedSpeedScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {

    /**
     * In milliseconds; a new value applies from the next scroll that starts.
     */
    var scrollDuration = 250

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }
}
