package velrato.android.common.presentation.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup

/**
 * Keeps an activity's content above the soft keyboard when the window draws behind the system
 * bars (where adjustResize has no effect): the keyboard's height is measured on each layout and
 * given to the content as bottom padding.
 */
class AdjustResizeKeyboardHelper {

    /** The keyboard's height in pixels; 0 while it is closed. */
    var keyboardHeight: Int = 0
        private set

    /** The keyboard counts as open when it covers more than 15% of the window. */
    var isKeyboardVisible: Boolean = false
        private set

    fun attach(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val root = activity.window.decorView
        val originalPaddingBottom = content.paddingBottom
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val covered = (root.height - visible.bottom).coerceAtLeast(0)
            isKeyboardVisible = covered > root.height * 0.15
            val height = if (isKeyboardVisible) covered else 0
            if (height != keyboardHeight) {
                keyboardHeight = height
                content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, originalPaddingBottom + height)
            }
        }
    }

    fun setup(activity: Activity) = attach(activity)
}
