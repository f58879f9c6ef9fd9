package velrato.android.common.presentation.widget.confirmation.view

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * A touch listener that dispatches on kind, so one class serves the screens' touch handling;
 * target must be of the type the matching branch casts to. Kind 9 hands the touches to a gesture
 * detector (the club finder's footer); kind 4 hands a tap on an icon to the button
 * it sits in (the muscle figure's flip icon).
 */
class DispatchingTouchListener(private val target: Any, private val kind: Int) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = when (kind) {
        4 -> {
            if (event.action == MotionEvent.ACTION_UP) (view.parent as View).performClick()
            true
        }
        9 -> (target as GestureDetector).onTouchEvent(event)
        else -> false
    }
}
