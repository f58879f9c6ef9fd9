package velrato.android.virtuagym.presentation.screen.challenge

import android.content.Context
import android.os.CountDownTimer
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.virtuagym.client.android.R
import javax.inject.Inject
import kotlin.math.ceil

/**
 * Tells how long a challenge has left: whole days while a day or more remains, a countdown that
 * ticks every second in its last day. One formatter runs at most one countdown; cancel or
 * stopTimer ends it.
 */
class ChallengeTimeFormatter @Inject constructor() {

    companion object {
        private const val SECONDS_PER_DAY = 24 * 60 * 60L
        private const val TICK_MILLIS = 1000L
    }

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var context: Context

    private var timer: CountDownTimer? = null

    private var compactFormat = false

    /**
     * Calls exactly one of the callbacks for the challenge's timing: no end date, days until the
     * start, finished, a ticking countdown when super active, or days until the end.
     */
    fun formatRemainingTime(
        challenge: Challenge,
        isSuperActive: Boolean,
        onDaysUntilStartCallback: (Int) -> Unit,
        onDaysUntilEndCallback: (Int) -> Unit,
        onChallengeFinishedCallback: () -> Unit,
        onNoEndDateCallback: () -> Unit,
        onSuperActiveCallback: (String) -> Unit,
    ) {
        when {
            challenge.endTimestamp <= 0 -> onNoEndDateCallback()
            challenge.isUpcoming() -> onDaysUntilStartCallback(daysFor(challenge.secondsUntilStart()))
            challenge.hasEnded() -> onChallengeFinishedCallback()
            isSuperActive -> startCountdown(
                challenge.secondsUntilEnd() * 1000,
                { millisLeft -> onSuperActiveCallback(formatRemainingTime(millisLeft)) },
                onChallengeFinishedCallback
            )
            else -> onDaysUntilEndCallback(daysFor(challenge.secondsUntilEnd()))
        }
    }

    /**
     * Counts down to the start of an upcoming challenge, or else to its end: with a day or more
     * left it reports the days and the time text once and stops; in the last day it ticks every
     * second until the challenge ends.
     */
    fun startTimer(
        challenge: Challenge,
        compact: Boolean,
        onTick: (Long) -> Unit,
        onDaysLeft: (Int) -> Unit,
        onChallengeEnded: () -> Unit,
        onStop: () -> Unit,
        onTimeText: (String) -> Unit,
    ) {
        compactFormat = compact
        stopTimer()
        if (challenge.endTimestamp <= 0) {
            onStop()
            return
        }
        if (challenge.hasEnded()) {
            onChallengeEnded()
            return
        }
        val secondsLeft = if (challenge.isUpcoming()) challenge.secondsUntilStart() else challenge.secondsUntilEnd()
        if (secondsLeft >= SECONDS_PER_DAY) {
            val days = daysFor(secondsLeft)
            onDaysLeft(days)
            onTimeText(formatDays(days))
            onStop()
        } else {
            val onFinished: () -> Unit = if (challenge.isUpcoming()) {
                { startTimer(challenge, compact, onTick, onDaysLeft, onChallengeEnded, onStop, onTimeText) }
            } else {
                onChallengeEnded
            }
            startCountdown(secondsLeft * 1000, onTick, onFinished)
        }
    }

    fun formatRemainingTime(totalMillisLeft: Long): String {
        val format = if (compactFormat) DurationFormatter.DurationFormat.VERY_SHORT else DurationFormatter.DurationFormat.TECHNICAL
        return durationFormatter.format(totalMillisLeft.coerceAtLeast(0) / 1000, format)
    }

    fun formatDays(days: Int): String =
        context.resources.getQuantityString(R.plurals.challenge_time_days, days, days)

    fun getDuration(days: Int) = formatDays(days)

    fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    fun cancel() = stopTimer()

    private fun daysFor(seconds: Long) = ceil(seconds / SECONDS_PER_DAY.toFloat()).toInt()

    private fun startCountdown(millisLeft: Long, onTick: (Long) -> Unit, onFinished: () -> Unit) {
        stopTimer()
        timer = object : CountDownTimer(millisLeft, TICK_MILLIS) {
            override fun onTick(millisUntilFinished: Long) = onTick(millisUntilFinished)

            override fun onFinish() = onFinished()
        }.start()
    }
}
