package velrato.android.common.presentation.widget.button

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

/**
 * Clicks a view once when it is pressed, and again and again while it is held: first after
 * [initialInterval] ms, then every [repeatInterval] ms (faster and faster with [accelerate]).
 * The repeats are run by [RepeatListenerRunnable].
 */
class RepeatListener(
    private val initialInterval: Int,
    var repeatInterval: Int,
    val clickListener: View.OnClickListener?,
    val accelerate: Boolean
) : View.OnTouchListener {

    val handler = Handler(Looper.getMainLooper())
    var touchedView: View? = null

    private val normalInterval = repeatInterval
    private val repeater = RepeatListenerRunnable(this)

    override fun onTouch(view: View, event: MotionEvent): Boolean = when (event.action) {
        MotionEvent.ACTION_DOWN -> {
            handler.removeCallbacks(repeater)
            repeatInterval = normalInterval
            touchedView = view
            view.isPressed = true
            handler.postDelayed(repeater, initialInterval.toLong())
            clickListener?.onClick(view)
            true
        }
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
            handler.removeCallbacks(repeater)
            touchedView?.isPressed = false
            touchedView = null
            true
        }
        else -> false
    }
}
