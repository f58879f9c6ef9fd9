/*
 * Whenever window insets change, resizes the helper's content child to the space above the
 * on-screen keyboard. It records the keyboard's visibility and the new height on the helper, then
 * notifies the helper's keyboard listener.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class AdjustResizeKeyboardInsetsListener(
    private val helper: AdjustResizeKeyboardScrollViewHelper
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val keyboardHeightInsets =
            insets.getInsets(WindowInsetsCompat.Type.ime())
        val keyboardBottomInsets = keyboardHeightInsets.bottom
        helper.isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        if (helper.isKeyboardVisible) {
            // Example: a root view 2000 px tall with an 800 px keyboard inset gives the child 1200
            // px.
            val newHeight = helper.childOfContent.rootView.height - keyboardBottomInsets
            helper.childOfContent.layoutParams.height = newHeight
            helper.keyboardHeight = newHeight
            // Posted, so the listener runs after the current insets dispatch has finished.
            helper.childOfContent.post {
                helper.keyboardChangeListener?.onKeyboardHeightChanged(
                    newHeight
                )
            }
        } else {
            val newHeight = helper.childOfContent.resources.displayMetrics.heightPixels
            helper.childOfContent.layoutParams.height = newHeight
            helper.keyboardHeight = newHeight
            helper.childOfContent.post {
                helper.keyboardChangeListener?.onKeyboardStateChanged()
            }
        }
        // The insets are returned unchanged rather than consumed.
        return insets
    }
}
