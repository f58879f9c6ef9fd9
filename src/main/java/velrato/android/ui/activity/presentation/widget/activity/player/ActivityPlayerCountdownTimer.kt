/*
 * Steps an ActivityPlayerCountdown once per second, using a CountDownTimer that ticks every 100
 * ms. The seconds and milliseconds left are kept in mutable refs that are shared with the caller.
 */
package velrato.android.ui.activity.presentation.widget.activity.player

import android.os.CountDownTimer
import kotlin.jvm.internal.Ref

class ActivityPlayerCountdownTimer(
    private val countdown: ActivityPlayerCountdown,
    private val secondsLeft: Ref.IntRef,
    private val remainingMs: Ref.LongRef,
) : CountDownTimer(remainingMs.element, 100L) {
    override fun onTick(millisUntilFinished: Long) {
        // Acts only once a full second has passed. For example, with remainingMs at 3000, a tick
        // at 1950 falls below 2000, so remainingMs becomes 2000.
        if (millisUntilFinished >= remainingMs.element - 1000) return
        remainingMs.element -= 1000
        secondsLeft.element = secondsLeft.element - 1

        countdown.listener?.onCountdownTick(countdown.startTime, secondsLeft.element - 1)

        countdown.animateCountdownStep(secondsLeft.element.toString())
    }

    override fun onFinish() {
        countdown.animateCountdownStep("GO")
        countdown.audioPlayer.playCountdownComplete()
        countdown.listener?.onCountdownFinished()
    }
}
