/*
 * Adds the system bottom inset to a view once, either as extra padding (mode 0) or as extra bottom
 * margin (any other mode).
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

import android.view.View
import android.view.WindowInsets
import android.widget.RelativeLayout

class BottomInsetsListener(private val mode: Int) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        return when (mode) {
            // Mode 0 adds the bottom inset to the padding, other modes to the bottom margin
            0 -> {
                // The inset is added on top of the existing padding, so the padding the layout
                // already set is kept.
                v.setPadding(
                    v.paddingLeft,
                    v.paddingTop,
                    v.paddingRight,
                    v.paddingBottom + insets.systemWindowInsetBottom
                )
                // Removing the listener makes this a one-time change; without it, each new insets
                // dispatch would add the inset again.
                v.setOnApplyWindowInsetsListener(null)
                // The insets are returned unchanged rather than consumed.
                insets
            }
            else -> {
                // Any non-zero mode needs the view's layoutParams to be
                // RelativeLayout.LayoutParams, otherwise this cast throws ClassCastException.
                val lp = v.layoutParams as RelativeLayout.LayoutParams
                lp.bottomMargin += insets.systemWindowInsetBottom
                // Reassigning the params makes the view take up the new margin on its next layout.
                v.layoutParams = lp
                v.setOnApplyWindowInsetsListener(null)
                insets
            }
        }
    }
}
