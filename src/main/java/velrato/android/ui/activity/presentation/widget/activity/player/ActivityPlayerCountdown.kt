/*
 * Runs an animated countdown in one text view, with a sound for each step. animateCountdownStep
 * shrinks and fades the current text over 400 ms. When that animation ends and the text is a
 * number, showCountdownText plays the sound for the next value and pops it in over 200 ms. That
 * next value is the number minus one, or "GO" after 1. The timing of steps comes from outside,
 * such as ActivityPlayerCountdownTimer, which reads listener, startTime and audioPlayer from this
 * view.
 */
package velrato.android.ui.activity.presentation.widget.activity.player

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import velrato.android.features.ui.activity.databinding.WidgetActivityPlayerCountdownBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import javax.inject.Inject

class ActivityPlayerCountdown(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    private val binding: WidgetActivityPlayerCountdownBinding = WidgetActivityPlayerCountdownBinding.inflate(LayoutInflater.from(context), this, true)

    var listener: Listener? = null
    /**
     * Total length of the countdown, which ActivityPlayerCountdownTimer reports to the listener as
     * totalSecs on each tick.
     */
    var startTime: Int = 0
    var countDownTimer: CountDownTimer? = null

    @Inject lateinit var audioPlayer: ActivityAudioPlayer
    var processor: Runnable? = null

    init {
        // Injection must happen before the next line, since calling a lateinit audioPlayer that
        // has not been set throws.
        InjectorActivityUI.getComponent(this).inject(this)
        audioPlayer.initialize()
    }

    fun animateCountdownStep(text: String) {
        binding.countdownText.text = text
        binding.countdownText.alpha = 1f
        // Shrinks the text from full size to a quarter, keeping it centred on itself.
        val scaleAnimation = ScaleAnimation(
            1.0f,
            0.25f,
            1.0f,
            0.25f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        val alphaAnimation = AlphaAnimation(1.0f, 0f)
        // Passing true makes both child animations share the AccelerateInterpolator set on the
        // set.
        val animationSet = AnimationSet(true)
        animationSet.interpolator = AccelerateInterpolator()
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.duration = 400
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // Non-numeric text such as "GO" shows no follow-up step.
                val intValue = try {
                    // For example, "3" parses to 3 and shows "2", and "1" shows "GO". Parsing "GO"
                    // throws, so the step returns and the chain stops there.
                    Integer.parseInt(text)
                } catch (e: Exception) {
                    return
                }

                try {
                    if (intValue == 1) {
                        showCountdownText("GO")
                    } else {
                        showCountdownText(Integer.toString(Integer.valueOf(intValue) - 1))
                    }
                } catch (e: Exception) {
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        binding.countdownText.startAnimation(animationSet)
        // fillAfter keeps the text small and transparent after the animation ends instead of
        // snapping back. It is set after startAnimation because the view's animation is only
        // attached at that point.
        binding.countdownText.animation.fillAfter = true
    }

    fun showCountdownText(text: String) {
        audioPlayer.playCountdown(text)
        binding.countdownText.text = text
        val scaleAnimation = ScaleAnimation(
            0.25f,
            1.0f,
            0.25f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnimation.interpolator = OvershootInterpolator()
        val alphaAnimation = AlphaAnimation(0f, 1.0f)
        alphaAnimation.interpolator = AccelerateInterpolator()
        // Passing false lets each child keep its own interpolator: overshoot on the scale gives a
        // bounce, and accelerate applies to the fade-in.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.duration = 200
        binding.countdownText.startAnimation(animationSet)
        binding.countdownText.animation.fillAfter = true
    }

    /**
     * Callbacks for countdown progress, invoked by ActivityPlayerCountdownTimer.
     */
    interface Listener {
        fun onCountdownTick(totalSecs: Int, secsLeft: Int)
        fun onCountdownFinished()
    }
}
