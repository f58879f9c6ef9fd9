/*
 * Decides, at each scroll step, whether a vertical scroll moves the whole list layout or goes to
 * the standard AppBarLayout header handling, and snaps to a resting position on release.
 * onNestedPreScroll records the direction and sets scrollState: 1 while it moves the parent's top
 * edge itself, 0 while it defers to the superclass. onInterceptTouchEvent claims the release
 * unless the list rests at top 0 with the header fully expanded or collapsed. onTouchEvent then
 * uses scrollState and lastScrollDirection to pick a fling or an animation.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import android.animation.AnimatorSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderAnimatorHandler
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderStateHandler

class ClubFinderListLayoutBehaviour : AppBarLayout.Behavior() {

    private var lastScrollDirection = 0
    private var scrollState = 0
    private var recyclerView: RecyclerView? = null

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {
        val interceptOtherTouch: Boolean
        if (ev.action == MotionEvent.ACTION_UP) {
            // On release, don't intercept while the list is at the top and the header is fully expanded or collapsed
            val isDownExpanded = parent.top == 0 && child.top == 0
            val isDownCollapsed = parent.top == 0 && child.top == -child.height

            interceptOtherTouch = !(isDownExpanded || isDownCollapsed)
        } else {
            interceptOtherTouch = super.onInterceptTouchEvent(parent, child, ev)
        }
        return interceptOtherTouch
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {
        val animatorHandler = ClubFinderAnimatorHandler.getInstance()

        // scrollState 0 means the last step went to AppBarLayout.Behavior, so the header is flung.
        // For example, with a header 200 pixels high the negative-dy case flings at -1350 and the
        // positive case at 90.
        if (scrollState == 0) {
            val stateHandler = ClubFinderStateHandler.getInstance()
            when (lastScrollDirection) {
                SCROLL_DIRECTION_UP -> {
                    onNestedFling(parent, child, parent, 0f, -child.height * 0.45f * 15, false)
                    stateHandler.state = 2
                }
                SCROLL_DIRECTION_DOWN -> {
                    onNestedFling(parent, child, parent, 0f, child.height * 0.45f, true)
                    stateHandler.state = 1
                }
            }
        } else if (scrollState == 1) {
            when (lastScrollDirection) {
                SCROLL_DIRECTION_UP -> animatorHandler.collapse()
                // The list was last moved with positive dy, so it is animated to top 0 over 400
                // ms, and the StateChangeListener is given 2.
                SCROLL_DIRECTION_DOWN -> {
                    val animatorSet = AnimatorSet()
                    animatorSet.duration = 400
                    animatorSet.play(animatorHandler.coordinatorLayout!!.getToTopAnimator())
                    animatorSet.addListener(ClubFinderAnimatorHandler.StateChangeListener(2))
                    animatorSet.start()
                }
            }
        }
        return super.onTouchEvent(parent, child, ev)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (recyclerView == null) {
            recyclerView = coordinatorLayout.findViewById(R.id.list_container)
        }
        when {
            dy < 0 -> {
                lastScrollDirection = SCROLL_DIRECTION_UP
            }
            dy > 0 -> {
                lastScrollDirection = SCROLL_DIRECTION_DOWN
            }
        }

        // The parent moves itself when dy is negative while header and list both sit at the top,
        // or whenever the list is already below the top. newTop = top - dy is clamped at 0, so top
        // 100 with dy 150 ends at 0. The list's own scroll is stopped so it doesn't move as well.
        val isDraggingUp = dy < 0
        val isHeaderExpanded = child.top == 0
        val isListExpanded = coordinatorLayout.top == 0
        val isListCollapsed = coordinatorLayout.top > 0
        if ((isDraggingUp && isHeaderExpanded && isListExpanded) or isListCollapsed) {
            scrollState = 1
            val newTop = coordinatorLayout.top - dy
            coordinatorLayout.top = if (newTop >= 0) newTop else 0
            recyclerView!!.stopScroll()
        } else if (coordinatorLayout.top == 0) {
            scrollState = 0
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed)
        }
    }

    companion object {
        private const val SCROLL_DIRECTION_UP = 0
        private const val SCROLL_DIRECTION_DOWN = 1
    }
}
