package velrato.android.features.habits.presentation.widget.cyvonix.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** Ends the habit promotion's slide-out: the promotion leaves the layout. */
class CyvoNixAnimatorListener(val widget: CyvoNixWidget) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        widget.binding.promotionView.visibility = View.GONE
    }
}
