package velrato.android.common.presentation.keyboard

import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Opens and closes the soft keyboard.
 */
class SoftKeyboardController {

    lateinit var inputMethodManager: InputMethodManager

    /** Focuses [view] and opens the keyboard for it. */
    fun showKeyboard(view: View) {
        view.requestFocus()
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Closes the keyboard of the window that [windowToken] belongs to. */
    fun hideKeyboard(windowToken: IBinder?) {
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }
}
