/*
 * Gesture listener that records the latest touch action and a vertical scroll direction for the
 * footer. `onScroll` sets `scrollDirection` from the sign of `distanceY`, and a zero distance
 * leaves it unchanged. `onDown` returns true, which claims the gesture.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.footer

import android.view.GestureDetector
import android.view.MotionEvent

import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderBus

class ClubFinderFooterGestureListener : GestureDetector.SimpleOnGestureListener() {

    companion object {
        const val UP = 0
        const val DOWN = 1
    }

    var lastAction: Int = 0
    var scrollDirection: Int = 0

    val bus = ClubFinderBus()


    override fun onDown(e: MotionEvent): Boolean {
        lastAction = e.action

        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        lastAction = e2.action

        // `distanceY` is the previous Y minus the current Y: moving from y=300 to y=320 gives -20,
        // which sets `UP`.
        if (distanceY < 0) {
            scrollDirection = UP
        } else if (distanceY > 0) {
            scrollDirection = DOWN
        }

        return true
    }

}
