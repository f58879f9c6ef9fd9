/*
 * Shrinks the fragment's sparkles view to 0.3 on both axes as the animation starts and runs the
 * given callback once it ends.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class SparklesAnimatorListener(
    private val fragment: ActivityPlayerPageFragment,
    private val callback: () -> Unit
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animator: Animator) {
        callback()
    }

    override fun onAnimationStart(animation: Animator) {
        fragment.binding.sparkles.scaleX = 0.3f
        fragment.binding.sparkles.scaleY = 0.3f
    }
}
