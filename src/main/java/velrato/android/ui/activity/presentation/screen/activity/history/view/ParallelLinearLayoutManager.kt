/*
 * A layout manager whose smooth scroll moves at a fixed, slower speed and stops with the target
 * item aligned to the start of the list. The scroll is handed to ClubFinderPostedRunnable, which
 * is posted with a 100 ms delay.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import runnable.ClubFinderPostedRunnable

class ParallelLinearLayoutManager : LinearLayoutManager {
    companion object {
        const val DEFAULT_POSITION = 0
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) :
            super(context, orientation, reverseLayout)

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val smoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(
            recyclerView.context
        ) {

            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                // With no children laid out there is no reference position, so no direction is
                // returned.
                if (childCount == 0) return null
                val firstChildPos = getPosition(getChildAt(0)!!)
                // The direction is backward when the target lies before the first laid-out item,
                // and this is flipped for a reversed layout. Example: first child 5, target 2
                // gives -1 in a normal layout and +1 with reverseLayout.
                val direction = if (targetPosition < firstChildPos != reverseLayout) -1 else 1
                return if (orientation == HORIZONTAL) {
                    PointF(direction.toFloat(), 0f)
                } else {
                    PointF(0f, direction.toFloat())
                }
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // This is the time in milliseconds per pixel; at 420 dpi it is about 0.18 ms, so
                // 1000 pixels take roughly 180 ms.
                return 75f / displayMetrics.densityDpi
            }

            override fun getHorizontalSnapPreference(): Int {
                // Snapping to start ends the scroll with the target's leading edge at the list's
                // start, on both axes.
                return SNAP_TO_START
            }

            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }

        // The target must be set before the scroller is started.
        smoothScroller.targetPosition = position
        // The scroll is started with a short delay
        recyclerView.postDelayed(ClubFinderPostedRunnable(10, this, smoothScroller), 100)
    }
}
