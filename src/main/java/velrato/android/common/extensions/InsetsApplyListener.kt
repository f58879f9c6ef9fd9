package velrato.android.common.extensions

import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

/**
 * Adds the window insets to a view's padding or margin, depending on mode,
 * and then removes the listener again.
 */
class InsetsApplyListener(
        val target: KeyEvent.Callback,
        val mode: Int
) : View.OnApplyWindowInsetsListener {
    /**
     * Mode selects what the insets change and which view's listener is cleared; clearing it makes
     * each adjustment happen once, since later inset passes would otherwise add the inset again.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        when (mode) {
            // on targets: system window insets bottom padding, below API 30 only
            0 -> {
                (target as View)
                // From API 30 on nothing is changed and the listener stays attached, so this
                // branch runs again on every inset pass without effect.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight,
                            v.paddingBottom + insets.systemWindowInsetBottom)
                    target.setOnApplyWindowInsetsListener(null)
                }
            }

            // on targets: bottom inset padding
            1 -> {
                (target as View)
                // Padding is added to the existing bottom padding, so a bottom padding of 8 with
                // an inset of 48 becomes 56.
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight,
                        v.paddingBottom + insets.getBottomInset())
                target.setOnApplyWindowInsetsListener(null)
            }

            // on targets: bottom insets margin
            2 -> {
                (target as View)
                (target.layoutParams as ConstraintLayout.LayoutParams).let {
                    // The margin is increased from its current value rather than set; reassigning
                    // layoutParams makes the change take effect.
                    it.bottomMargin += insets.getBottomInset()
                    target.layoutParams = it
                }
                // Unlike the other modes, the listener is removed from v rather than from target.
                v.setOnApplyWindowInsetsListener(null)
            }

            // on targets: system window insets bottom margin
            3 -> {
                (target as View)
                // Needs v inside a ConstraintLayout; any other parent makes this cast throw.
                v.layoutParams = (v.layoutParams as ConstraintLayout.LayoutParams).also {
                    it.bottomMargin += insets.systemWindowInsetBottom
                }
                target.setOnApplyWindowInsetsListener(null)
            }

            // on targets: bottom insets margin
            4 -> {
                (target as View)
                v.layoutParams = (v.layoutParams as ConstraintLayout.LayoutParams).also {
                    it.bottomMargin += insets.getBottomInset()
                }
                target.setOnApplyWindowInsetsListener(null)
            }

            // on targets: system window insets top margin
            5 -> {
                (target as View)
                // Top margin grows by the status bar area, so content starts below it.
                v.layoutParams = (v.layoutParams as ConstraintLayout.LayoutParams).also {
                    it.topMargin += insets.systemWindowInsetTop
                }
                target.setOnApplyWindowInsetsListener(null)
            }

            // on targets: system window insets bottom margin
            6 -> {
                (target as View)
                (v.layoutParams as FrameLayout.LayoutParams).let {
                    it.bottomMargin += insets.systemWindowInsetBottom
                    // Needs v inside a FrameLayout.
                    v.layoutParams = it
                }
                target.setOnApplyWindowInsetsListener(null)
            }

            // on target: HomeActivity, system window insets bottom margin
            else -> {
                // Any other value of mode expects target to be HomeActivity and v to sit in a
                // CoordinatorLayout.
                target as HomeActivity
                v.layoutParams = (v.layoutParams as CoordinatorLayout.LayoutParams).also {
                    it.bottomMargin += insets.systemWindowInsetBottom
                }
                target.getBinding().contentContainer.setOnApplyWindowInsetsListener(null)
            }
        }
        // Insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
