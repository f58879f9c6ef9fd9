/*
 * Sync status banner that slides in and out by animating its inflated root's translationY between
 * a dpToPx(88) offset and zero. show and hide only move the root. showCompleted and
 * playShakeAndHide swap the container background, and the shake variant ends by hiding the root
 * through an animator listener. setSyncingText can change the label at any time.
 */
package velrato.android.common.presentation.widget.loader

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.CycleInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.res.ResourcesCompat

import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.features.common.R
import velrato.android.features.common.databinding.SyncingIndicatorBinding

@StabilityInferred(parameters = 0)
class SyncingIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs, 0) {

    val binding: SyncingIndicatorBinding = SyncingIndicatorBinding.inflate(LayoutInflater.from(context), this)

    fun show() {
        // The root is placed at the offset before animating, so every call slides in from below
        // even if the banner was already showing.
        show(this@SyncingIndicator)
        binding.root.translationY = dpToPx(88, context)

        binding.root.animate()
            .translationY(0f)
            .setInterpolator(OvershootInterpolator(1f))
            .setDuration(400)
            .setStartDelay(0)
            .start()
    }

    /**
     * Visibility is left unchanged: the root only slides down, starting after 500 ms and taking
     * 400 ms.
     */
    fun hide() {
        binding.root.animate()
            .translationY(dpToPx(88, context))
            .setInterpolator(AccelerateInterpolator())
            .setDuration(400)
            .setStartDelay(500)
            .start()
    }

    /** Slides in, stays for a while, and slides out again: for a message that asks nothing. */
    fun showTemporarily() {
        show()
        // Because hide adds its own 500 ms delay, the slide-out starts 3.5 s after show.
        postDelayed({ hide() }, 3000)
    }

    fun showCompleted() {
        binding.container.background = ResourcesCompat.getDrawable(context.resources, R.drawable.sync_indicator_drawable_success, null)
        binding.label.text = context.resources.getString(R.string.synching_completed)

        hide(binding.progressBar)
        // Snaps the root to its resting position without animation, so the success state is
        // visible even if hide had moved it away.
        binding.root.translationY = 0f
    }

    fun playShakeAndHide() {
        binding.container.background = ResourcesCompat.getDrawable(context.resources, R.drawable.sync_indicator_drawable_error, null)

        val animator = ObjectAnimator.ofFloat(binding.root, "translationX", 0f, 10f)
        // translationX follows 10 * sin(2π * 2t), giving two full swings between -10 and 10 px
        // within 250 ms and ending back at zero.
        animator.interpolator = CycleInterpolator(2f)
        animator.duration = 250
        animator.startDelay = 100

        val dropAnimator = ObjectAnimator.ofFloat(binding.root, "translationY", 0f, dpToPx(88, context))
        dropAnimator.interpolator = AccelerateInterpolator()
        dropAnimator.duration = 100
        dropAnimator.startDelay = 3000

        val mAnimatorSet = AnimatorSet()
        mAnimatorSet.playTogether(animator, dropAnimator)
        // Both animators run together, so the set ends only when the drop finishes at 3100 ms;
        // only then is the root hidden.
        mAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                hide(binding.root)
            }
        })
        mAnimatorSet.start()
    }

    fun setSyncingText(text: String) {
        binding.label.text = text
    }
}
