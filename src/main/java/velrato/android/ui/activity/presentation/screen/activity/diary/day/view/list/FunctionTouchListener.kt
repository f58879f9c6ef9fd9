/*
 * Wraps a callback as a touch listener; whatever value kind holds, the event goes to callback,
 * whose result tells Android whether the touch was consumed.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.view.MotionEvent
import android.view.View

class FunctionTouchListener(val callback: (View, MotionEvent) -> Boolean, val kind: Int) :
    View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                return callback(view, event)
            }
            else -> {
                return callback(view, event)
            }
        }
    }
}
