/*
 * A countdown overlay that shows a number shrinking and fading once per second, from seconds down
 * to 1, with a stop button. startCounter shows the button, animates the first number and runs a
 * CountDownTimer whose ticks call animateNumber each time another full second has passed.
 * Finishing hides the button and reports onCountdownFinished. The button's stop cancels the timer
 * and reports onCountdownStopped instead.
 */
package velrato.android.common.presentation.widget.secondscounter.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.databinding.WidgetCounterBinding

@StabilityInferred(parameters = 0)
class SecondsCounter
    (context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    // Inflation attaches the layout to this view and happens when init first touches binding.
    private val binding: WidgetCounterBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetCounterBinding.inflate(LayoutInflater.from(context), this, true)
    }

    var seconds: Int = 0
    // Kept so a restart or stop can cancel the running countdown.
    var timer: CountDownTimer? = null
    var listener: Listener? = null

    companion object {}

    init {
        CommonInjector.viewComponent(this)
        binding.counterStopButton.setOnClickListener {
            stop()
        }
    }

    // Also clears the animation, so the number loses its faded, shrunken end state; only the stop
    // path reports onCountdownStopped.
    fun stop() {
        timer?.cancel()
        binding.counterText.clearAnimation()
        hide()
        listener?.onCountdownStopped()
    }

    fun hide() {
        binding.counterStopButton.visibility = View.INVISIBLE
    }

    /**
     * Start the count down animation at the current value of seconds, removing one second at each tick
     */
    fun startCounter() {
        binding.counterStopButton.visibility = View.VISIBLE

        var timerCurrentValue = seconds
        var millisecondsLeftInFuture = seconds * 1000L
        animateNumber(timerCurrentValue)
        // Cancels any earlier countdown so two timers never tick together.
        timer?.cancel()
        timer =
            object : CountDownTimer(millisecondsLeftInFuture, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    // Ticks come every 100 ms, so a number is shown only once a full second has
                    // passed. For seconds = 3, the threshold starts at 3000; a tick at about 1990
                    // ms is below 2000, so the threshold drops to 2000 and 2 is shown. No tick
                    // shows 0.
                    if (millisUntilFinished < millisecondsLeftInFuture - 1000) {
                        millisecondsLeftInFuture -= 1000
                        timerCurrentValue--
                        animateNumber(timerCurrentValue)
                    }
                }

                // Only the stop button is hidden; the last number stays in its faded end state.
                override fun onFinish() {
                    hide()
                    listener?.onCountdownFinished()
                }
            }
                .start()
    }

    /**
     * Animates a number by fading it away and scaling it down from 100% to 25%.
     *
     * @param number The number to animate
     */
    fun animateNumber(number: Int) {
        binding.counterText.text = number.toString()
        // Resets any alpha left on the view so each number starts fully visible.
        binding.counterText.alpha = 1f

        val scale = ScaleAnimation(
            1.0f, 0.25f, 1.0f, 0.25f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        )
        scale.duration = 1000
        val fade = AlphaAnimation(1f, 0f)
        // The fade starts at 400 ms and lasts 600 ms, so it ends at 1000 ms together with the
        // scale, matching one number per second.
        fade.startOffset = 400
        fade.duration = 600
        val animation = AnimationSet(false)
        animation.addAnimation(scale)
        animation.addAnimation(fade)
        binding.counterText.startAnimation(animation)
        // fillAfter holds the faded, shrunken end state so the number stays hidden until the next
        // call.
        binding.counterText.getAnimation().fillAfter = true
    }

    interface Listener {
        fun onCountdownFinished()

        fun onCountdownStopped()
    }
}
