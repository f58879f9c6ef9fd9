/*
 * Footer bar that slides up from below the screen and back down by animating its own `top`. The
 * first `onLayout` records `shownTop` from the laid-out position and sets `hiddenTop` and
 * `currentTop` to the screen height, so the footer starts off screen. Each layout then re-applies
 * `currentTop`. The animators set `top` on every frame, and their listener saves the final value
 * back into `currentTop`.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.footer

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener

class ClubFinderFooterContainer(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var hiddenTop: Int = 0
    var currentTop: Int = 0
    var shownTop: Int = 0

    private var initialized = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (!initialized) {
            // On a display 1920 px tall, `hiddenTop` is 1920, so the footer's top edge sits at the
            // bottom of the screen.
            hiddenTop = resources.displayMetrics.heightPixels
            currentTop = hiddenTop
            shownTop = this.top

            initialized = true
        }

        // Re-applying the saved top keeps a relayout from undoing the last slide.
        this.top = currentTop

        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Always starts from `shownTop`, not the current top, so calling this while the footer is
     * hidden makes it jump up first.
     */
    fun getSlideDownAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofInt(shownTop, hiddenTop)
        animator.addUpdateListener { top = it.animatedValue as Int }
        animator.addListener(AnimateTopListener(this))

        return animator
    }

    fun getSlideUpAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofInt(hiddenTop, shownTop)
        animator.addUpdateListener { top = it.animatedValue as Int }
        animator.addListener(AnimateTopListener(this))

        return animator
    }


    private class AnimateTopListener(private val container: ClubFinderFooterContainer) : SimpleAnimatorListener() {

        /**
         * Records the end position so the next `onLayout` holds it.
         */
        override fun onAnimationEnd(animation: Animator) {
            container.currentTop = container.top
        }

        /**
         * The footer is made visible as soon as either slide begins.
         */
        override fun onAnimationStart(animation: Animator) {
            container.visibility = View.VISIBLE
        }

    }

}
