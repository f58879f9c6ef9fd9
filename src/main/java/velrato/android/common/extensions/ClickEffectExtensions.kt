package velrato.android.common.extensions

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

private const val PRESSED_SCALE = 0.95f
private const val PRESS_DURATION_MS = 100L

/**
 * Shrinks the view a little while it is pressed and lets it spring back on release. The touch
 * is not consumed, so the view's click listener still runs.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.applyClickEffect() {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(PRESS_DURATION_MS).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.animate().scaleX(1f).scaleY(1f).setDuration(PRESS_DURATION_MS).start()
        }
        false
    }
}
