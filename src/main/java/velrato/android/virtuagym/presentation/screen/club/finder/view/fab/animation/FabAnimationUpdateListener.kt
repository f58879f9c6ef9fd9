package velrato.android.virtuagym.presentation.screen.club.finder.view.fab.animation

import android.animation.ValueAnimator
import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.ClubFinderFabContainer

/**
 * Applies an animated value to the club finder FAB. Mode 1 scales the FAB by the animated
 * fraction (0 to 1); mode 0 moves the container to the animated top and keeps it there for the
 * next layout pass.
 */
class FabAnimationUpdateListener(
    private val container: ClubFinderFabContainer,
    private val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (mode == 1) {
            val scale = animation.animatedValue as Float
            container.fab.scaleX = scale
            container.fab.scaleY = scale
        } else {
            val top = animation.animatedValue as Int
            container.top = top
        }
    }
}
