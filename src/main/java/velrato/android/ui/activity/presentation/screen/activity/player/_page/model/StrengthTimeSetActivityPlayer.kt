package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import javax.inject.Inject

/**
 * Tracks the state for strength sets based on time inside an activity
 */
class StrengthTimeSetActivityPlayer @Inject constructor() : ActivityPlayer {

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer

    @Inject
    lateinit var playerBus: ActivityPlayerBus

    lateinit var currentPlaylistItem: StrengthActivityPlaylistItem

    // For time sets, there is one countdown timer that ticks every second
    val countdown = Countdown(Interval.SECONDS, CountdownListener())

    /**
     * Resets the state of the player so that it can be used for another workout
     */
    override fun reset() {
        stop()
    }

    /**
     * Immediately stop the time set player and cancel its timers
     */
    override fun stop() {
        countdown.setup(0)
        countdown.stop()
    }

    /**
     * Listen for the time set timer to update the UI
     */
    inner class CountdownListener : Countdown.Listener {
        override fun onTick(remainingMillis: Int) {
            // Decrease the remaining seconds
            val currentPlaylistItem = currentPlaylistItem
            var remainingReps = currentPlaylistItem.remainingReps
            // Remaining reps count seconds here and never go below 0.
            if (remainingReps > 0) {
                remainingReps--
            }
            currentPlaylistItem.remainingReps = remainingReps

            // Announce the remaining time
            if (!currentPlaylistItem.activityInfo.definition.isYoutubeVideoAvailable()) {
                // Nothing is announced at 0, only while time is left.
                if (remainingReps > 0) {
                    if (!audioPlayer.announceTimeLeft(remainingReps)) {
                        audioPlayer.announceCountdown(remainingReps.toLong())
                    }
                }
            }

            // The item is published on every tick, even when audio is skipped.
            ActivityPlayerBus.strengthItemSubject.onNext(
                this@StrengthTimeSetActivityPlayer.currentPlaylistItem
            )
        }

        /**
         * The end of a time set has no handling here.
         */
        override fun onComplete() {
        }
    }

}
