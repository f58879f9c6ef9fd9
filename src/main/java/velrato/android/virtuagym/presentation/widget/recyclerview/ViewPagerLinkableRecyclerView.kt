package velrato.android.virtuagym.presentation.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * A RecyclerView that gives a ViewPager horizontal swipe priority.
 * Initially, the recyclerview handles touches normally.
 * If a horizontal swipe is detected, all following move events are forwarded to the view pager
 * as a fake drag until the touch is released.
 */
class ViewPagerLinkableRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    /**
     * Must be assigned before the first horizontal swipe reaches onTouchEvent.
     */
    lateinit var viewPager: ViewPager2

    private var downY = 0f
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false

    /**
     * Distances are in pixels. A swipe counts once X moves past 50 from the down point after being
     * under 50 at the previous event, while Y stays under 100.
     */
    private fun isHorizontalSwipe(event: MotionEvent): Boolean {
        val lastDisplacementX = Math.abs(downX - lastX)
        val displacementX = Math.abs(downX - event.x)
        val displacementY = Math.abs(downY - event.y)

        return lastDisplacementX < 50 && displacementX > 50 && displacementY < 100
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            downY = e.y
            downX = e.x
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            // Returning true takes the gesture away from children, so later moves arrive in
            // onTouchEvent.
            if (dragging || isHorizontalSwipe(e)) {
                dragging = true
                // Return here. We don't want motion events to reach normal scrolling logic
                return true
            }
        }

        // Kept as the reference for the next swipe check and drag delta.
        lastX = e.x
        return super.onInterceptTouchEvent(e)
    }

    @Suppress("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_MOVE) {
            if (dragging || isHorizontalSwipe(e)) {
                dragging = true

                // Delta since the previous move, so the pager follows the finger step by step.
                val diffX = e.x - lastX

                // Called on every move; ViewPager2 returns false here while a fake drag is already
                // running.
                viewPager.beginFakeDrag()
                viewPager.fakeDragBy(diffX)
                lastX = e.x
                // Return here. We don't want motion events to reach normal scrolling logic
                return true
            }
        } else if (e.action == MotionEvent.ACTION_UP) {
            // Cleared so the next gesture starts from a fresh down point.
            downX = 0f
            downY = 0f
            lastX = 0f

            if (dragging) {
                dragging = false
                viewPager.endFakeDrag()
                return true
            }
        }

        return super.onTouchEvent(e)
    }

    companion object
}
