/*
 * Reduces key events to a check for the Back key being released, then delegates to onBackPressed,
 * which decides whether the event is consumed; key-down events are never consumed.
 */
package velrato.android.common.presentation.widget.inappwebview

import android.view.KeyEvent
import android.view.View

abstract class OnBackKeyListener : View.OnKeyListener {
    final override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        return event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && onBackPressed()
    }

    abstract fun onBackPressed(): Boolean
}
