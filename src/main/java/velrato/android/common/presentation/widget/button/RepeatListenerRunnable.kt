/*
 * Repeating click task that re-posts itself on the listener's handler for as long as the touched
 * view stays enabled.
 */
package velrato.android.common.presentation.widget.button

class RepeatListenerRunnable(private val listener: RepeatListener) : Runnable {

    override fun run() {
        if (listener.touchedView!!.isEnabled) {
            listener.handler.postDelayed(this, listener.repeatInterval.toLong())
            if (listener.accelerate) {
                // The delay shrinks by 2% after each scheduling, truncated: 100 ms, then 98, then
                // 96.
                listener.repeatInterval = (listener.repeatInterval * 0.98).toInt()
            }
            listener.clickListener?.onClick(listener.touchedView)
        } else {
            listener.handler.removeCallbacks(this)
            listener.touchedView!!.isPressed = false
            listener.touchedView = null
        }
    }
}
