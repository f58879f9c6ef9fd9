package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.ClubFinderFooterGestureListener

/**
 * Tells a tap from a drag on the club finder's footer: when the finger lifts, a touch that
 * scrolled towards the top of the screen posts sOnFooterDraggedUp, one that did not scroll posts
 * sOnFooterSingleTapUp.
 */
class DragAndTapGestureDetector(
    context: Context,
    private val listener: ClubFinderFooterGestureListener,
) : GestureDetector(context, listener) {

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.actionMasked == MotionEvent.ACTION_UP) {
            if (listener.lastAction == MotionEvent.ACTION_MOVE) {
                // The listener records a finger moving up as DOWN (positive distanceY).
                if (listener.scrollDirection == ClubFinderFooterGestureListener.DOWN) {
                    ClubFinderBus.sOnFooterDraggedUp.onNext(ev)
                }
            } else {
                ClubFinderBus.sOnFooterSingleTapUp.onNext(ev)
            }
        }
        return handled
    }
}
