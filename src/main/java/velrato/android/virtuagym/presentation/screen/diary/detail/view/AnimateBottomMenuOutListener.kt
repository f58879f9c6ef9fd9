/*
 * When the bottom menu's slide-out animation ends, the menu is hidden and its vertical offset is
 * reset to zero, so the hidden menu keeps no leftover offset.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import velrato.android.common.extensions.hide

class AnimateBottomMenuOutListener(
        private val activity: TrainingDetailsActivity
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        activity.binding.bottomMenu.hide()
        activity.binding.bottomMenu.translationY = 0f
    }
}
