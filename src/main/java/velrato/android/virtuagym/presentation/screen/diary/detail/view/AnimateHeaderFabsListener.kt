/*
 * Animator listener that runs the optional onEnd callback when an animation ends. Start, cancel
 * and repeat do nothing, and a null callback makes the end a no-op too.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.animation.Animator

class AnimateHeaderFabsListener(
    private val onEnd: (() -> Unit)?
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) { }

    override fun onAnimationEnd(animation: Animator) {
        onEnd?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) { }

    override fun onAnimationRepeat(animation: Animator) { }
}
