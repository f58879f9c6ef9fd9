package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import javax.inject.Inject

/**
 * Tracks the state for strength sets based on reps inside an activity
 */
class StrengthRepSetActivityPlayer @Inject constructor() : ActivityPlayer {

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer

    @Inject
    lateinit var playerBus: ActivityPlayerBus

    lateinit var currentPlaylistItem: StrengthActivityPlaylistItem

    // Counts down the duration of a single rep, ticking every tenth of a second
    val countdown = Countdown(Interval.TENTH_OF_A_SECOND, CountdownListener())

    /**
     * Resets the state of the player so that it can be used for another workout
     */
    override fun reset() {
        stop()
    }

    /**
     * Immediately stop the rep set player and cancel its timers
     */
    override fun stop() {
        countdown.setup(0)
        countdown.stop()
    }

    /**
     * Listen for the rep timer to update the UI
     */
    inner class CountdownListener : Countdown.Listener {
        /**
         * Progress is driven only by onComplete, once per rep; the tenth-second ticks are ignored.
         */
        override fun onTick(remainingMillis: Int) {
        }

        override fun onComplete() {
            // A rep has passed: decrease the remaining reps
            var currentReps = currentPlaylistItem.remainingReps
            // The guard keeps remaining reps from going below 0.
            if (currentReps > 0) {
                currentPlaylistItem.remainingReps--
                currentReps--
            }
            ActivityPlayerBus.strengthItemSubject.onNext(
                currentPlaylistItem
            )

            // Finish if we already hit zero reps
            if (currentReps <= 0) {
                // At 0 reps nothing is announced and the countdown is not restarted, so the rep
                // cycle ends here.
                return
            }

            // Announce the remaining reps
            var countedDown = false
            // Reps are spoken at countdown numbers and at multiples of 10, for example 20 or 30.
            if ((currentReps in ActivityAudioPlayer.countdownNumbers || currentReps % 10 == 0) && currentReps > 0) {
                val actionName: String
                // The last remaining rep is announced as the end instead of a number.
                if (currentReps == 1) {
                    actionName = audioPlayer.resourceRetriever.getString(R.string.end)
                } else {
                    val actionNames = audioPlayer.resourceRetriever.getStringArray(R.array.set_roar)
                    // A random phrase is picked and its "%d" is replaced with the rep count, for
                    // example "5".
                    actionName = actionNames.random().replace("%d", "" + currentReps)
                }
                countedDown = audioPlayer.speak(actionName)
            }

            // Play a tick when nothing else was announced
            if (!countedDown) {
                val remainingTime = currentReps.toLong()
                // With 1 rep left the tick always plays and the numeric countdown is skipped.
                if (remainingTime == 1L || !audioPlayer.announceCountdown(remainingTime)) {
                    if (!currentPlaylistItem.activityInfo.definition.isYoutubeVideoAvailable()) {
                        if (a_2.y(VelratoAppBase.prefs, "sound.repticker", true)) {
                            audioPlayer.playSound(audioPlayer.tickSound, audioPlayer.resourceRetriever.getString(R.string.seconds_suffix))
                        }
                    }
                }
            }

            // Restart the countdown for the next rep
            val countdownMillis = currentPlaylistItem.activityInfo.millisPerRep
            // Each rep restarts the timer for millisPerRep, so every completion schedules the next
            // rep.
            countdown.setup(countdownMillis.toInt())
            countdown.start()
        }
    }

}
