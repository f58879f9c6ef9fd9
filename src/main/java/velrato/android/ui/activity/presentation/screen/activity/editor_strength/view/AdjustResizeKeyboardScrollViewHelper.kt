/*
 * Shares keyboard state between a screen and AdjustResizeKeyboardInsetsListener. setupContentView
 * stores the content's first child and installs that listener, which then writes visibility and
 * height back into these fields.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import javax.inject.Inject

class AdjustResizeKeyboardScrollViewHelper @Inject constructor() {

    /**
     * Set by setupContentView, and read by the insets listener, so that call must come first.
     */
    lateinit var childOfContent: View
    var keyboardChangeListener: OnKeyboardChangeListener? = null
    var isKeyboardVisible: Boolean = false
    var keyboardHeight: Int = 0

    /** Resizes the content's first child above the keyboard as the window's insets change. */
    fun setupContentView(content: ViewGroup?) {
        childOfContent = content!!.getChildAt(0)
        ViewCompat.setOnApplyWindowInsetsListener(content, AdjustResizeKeyboardInsetsListener(this))
    }

    interface OnKeyboardChangeListener {
        fun onKeyboardHeightChanged(newHeight: Int)
        fun onKeyboardStateChanged()
    }

}
