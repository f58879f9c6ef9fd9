/*
 * Frame layout that holds the floating action button and moves it vertically by animating its own
 * `top`. The first `onLayout` looks up the `fab` child and records the starting top in both
 * `originalTop` and `savedTop`. Every later layout puts `top` back to `savedTop`, so an animated
 * position survives relayouts. The animators from this class all report their frames to
 * `FabAnimationUpdateListener`. The two top animators store the final position in `savedTop`
 * through `AnimateTopListener`.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.fab

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.github.clans.fab.FloatingActionButton

import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener

import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.animation.FabAnimationUpdateListener

/**
 * A null context throws here, because of the `!!`.
 */
class ClubFinderFabContainer(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs) {

    lateinit var fab: FloatingActionButton

    var originalTop = 0
    private var initialized = false

    var savedTop = 0

    /**
     * `fab` is lateinit, so reading it before the first layout throws.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (!initialized) {
            resources.getDimensionPixelSize(R.dimen.dp16)

            fab = findViewById<FloatingActionButton>(R.id.fab)!!

            // Both fields start equal: `savedTop` follows the animations, while `originalTop`
            // stays as the target for `getToOriginal`.
            savedTop = this.top
            originalTop = getTop()

            initialized = true
        }

        // Without this, a relayout would snap the container back to its laid-out position and undo
        // an animation.
        this.top = savedTop

        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Runs from 0 to 1 with update mode 1; `fab` becomes visible when the animation starts, so
     * `fab` must already be set by a layout.
     */
    fun getScaleUpAnimator(): ValueAnimator {
        val bubbleAnimator = ValueAnimator.ofFloat(0F, 1F)
        bubbleAnimator.addUpdateListener(FabAnimationUpdateListener(this, 1))
        bubbleAnimator.addListener(object : SimpleAnimatorListener() {

            override fun onAnimationStart(animation: Animator) {
                fab.visibility = View.VISIBLE
            }

        })

        return bubbleAnimator
    }

    /** The top captured on the first layout, that [getToOriginal] returns to. */
    val initialTop: Int get() = originalTop

    /** Animates top from its current value to [newTop]; the next layouts keep it there. */
    fun animateTop(newTop: Int): ValueAnimator {
        // Starts from the current top, so a second call starts wherever the last one stopped.
        val animator = ValueAnimator.ofInt(top, newTop)
        animator.addUpdateListener(FabAnimationUpdateListener(this, 0))
        animator.addListener(AnimateTopListener(this))
        return animator
    }

    /**
     * Like `animateTop`, but it always targets the top captured on the first layout.
     */
    fun getToOriginal(): ValueAnimator {
        val animator = ValueAnimator.ofInt(top, originalTop)
        animator.addUpdateListener(FabAnimationUpdateListener(this, 0))
        animator.addListener(AnimateTopListener(this))

        return animator
    }

    /**
     * Saves the top at the end of an animation, so `onLayout` keeps it from then on.
     */
    private class AnimateTopListener(private val container: ClubFinderFabContainer) : SimpleAnimatorListener() {

        override fun onAnimationEnd(animation: Animator) {
            container.savedTop = container.top
        }

    }

}
