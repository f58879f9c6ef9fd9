/*
 * Makes the pause fragment's view invisible once a fade-out animation ends. The other animation
 * callbacks do nothing.
 */
package velrato.android.ui.activity.presentation.widget.dialog.activity

import android.animation.Animator
import android.view.View

class HideAnimationListener(private val pauseFragment: WorkoutPause) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        val view = pauseFragment.view
        // The view is null once the fragment's view is gone, and the ?. call then skips it.
        // INVISIBLE keeps the layout space, unlike GONE.
        view?.visibility = View.INVISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
