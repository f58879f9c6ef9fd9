/*
 * Handles key events for three targets picked by mode and returns true only when the event is
 * consumed. Mode 1 lets back step through a WebViewFragment's history, mode 0 runs a callback when
 * enter is released, and any other mode closes a visible SearchBar on back.
 */
package velrato.android.common.extensions

import android.view.KeyEvent
import android.view.View

import velrato.android.common.presentation.screen.webpage.view.WebViewFragment
import velrato.android.common.presentation.widget.search.SearchBar

/**
 * for handling key events on editor
 */
class KeyListener(
        val target: Any,
        val mode: Int
) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return when (mode) {
            // on target: WebViewFragment
            1 -> {
                // Mode 1 requires a non-null event. Only key up counts, and when there is no
                // history left, false lets back fall through.
                if (event!!.action == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_BACK) {
                    val it = target as WebViewFragment
                    if (it.getWebView().canGoBack()) {
                        it.getWebView().goBack()
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            // on target: callback
            0 -> {
                if (event?.action == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    (target as () -> Unit).invoke()
                    // The callback runs only on key up of enter, so one press invokes it once.
                    false
                } else {
                    false
                }
            }
            // on target: SearchBar
            else -> {
                // No event action is checked here, so a back key down or up qualifies while the
                // bar is VISIBLE. The keyboard is hidden, text c is cleared and the bar is
                // animated out.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (target as SearchBar).visibility == View.VISIBLE) {
                    target.hideKeyboard()
                    target.binding.c.setText("")
                    target.animateVisibility(false)
                    true
                } else {
                    false
                }
            }
        }
    }
}
