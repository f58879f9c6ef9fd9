/*
 * When the bottom menu's slide-in animation ends, its vertical offset is reset to zero so the menu
 * rests at its laid-out position.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimateBottomMenuInListener(
        private val activity: TrainingDetailsActivity
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        activity.binding.bottomMenu.translationY = 0f
    }
}
