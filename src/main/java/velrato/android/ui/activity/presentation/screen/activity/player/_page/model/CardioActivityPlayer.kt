package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.common.domain.conversion.Duration
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Tracks the state for cardio activities inside an activity
 */
class CardioActivityPlayer @Inject constructor() : ActivityPlayer {

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer

    @Inject
    lateinit var playerBus: ActivityPlayerBus

    lateinit var currentPlaylistItem: CardioActivityPlaylistItem

    val countdown = Countdown(Interval.SECONDS, CountdownListener())

    /**
     * Resets the state of the player so that it can be used for another workout
     */
    override fun reset() {
        stop()
    }

    /**
     * Immediately stop the cardio player and cancel its timers
     */
    override fun stop() {
        countdown.setup(0)
        countdown.stop()
    }

    /**
     * Listen for the cardio timer to update the UI
     */
    inner class CountdownListener : Countdown.Listener {
        override fun onTick(remainingMillis: Int) {
            // Time comes from the timer's milliseconds, unlike the rest player, which counts down
            // its own field.
            val remainingDuration = Duration(remainingMillis.toLong(), TimeUnit.MILLISECONDS)
            val remainingSeconds = remainingDuration.toSeconds()

            if (!currentPlaylistItem.activityInfo.definition.isYoutubeVideoAvailable()) {
                if (remainingSeconds > 0) {
                    // The countdown is spoken only when no time-left message was played, so the
                    // two never overlap on one tick.
                    if (!audioPlayer.announceTimeLeft(remainingSeconds)) {
                        audioPlayer.announceCountdown(remainingSeconds.toLong())
                    }
                }
            }

            // The new duration is stored before publishing, so subscribers see the updated value.
            currentPlaylistItem.remainingDuration = remainingDuration
            ActivityPlayerBus.cardioItemSubject.onNext(
                currentPlaylistItem
            )
        }

        /**
         * The end of a cardio countdown has no handling here.
         */
        override fun onComplete() {
        }
    }

}
