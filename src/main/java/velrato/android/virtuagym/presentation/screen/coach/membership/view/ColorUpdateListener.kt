package velrato.android.virtuagym.presentation.screen.coach.membership.view

import android.animation.ValueAnimator
import android.view.View

/**
 * Shared animator update listener; index selects what the animated value drives. 1: the target's
 * height in pixels (the nutrition history bars).
 */
class ColorUpdateListener(private val target: View, private val index: Int) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (index) {
            1 -> {
                target.layoutParams.height = animation.animatedValue as Int
                target.requestLayout()
            }
        }
    }
}
