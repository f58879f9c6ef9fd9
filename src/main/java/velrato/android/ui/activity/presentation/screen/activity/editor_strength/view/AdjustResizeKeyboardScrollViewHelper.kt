package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import android.view.View
import javax.inject.Inject

/**
 * Shared state between the insets listener and the screen; childOfContent must be assigned before
 * any insets arrive, or the listener throws.
 */
class AdjustResizeKeyboardScrollViewHelper @Inject constructor() {

    lateinit var childOfContent: View
    var keyboardChangeListener: OnKeyboardChangeListener? = null
    var keyboardVisible: Boolean = false
    /**
     * Holds the height given to childOfContent, not the keyboard's own height.
     */
    var keyboardHeight: Int = 0

    interface OnKeyboardChangeListener {
        fun onKeyboardHeightChanged(newHeight: Int)
        fun onKeyboardStateChanged()
    }

}
