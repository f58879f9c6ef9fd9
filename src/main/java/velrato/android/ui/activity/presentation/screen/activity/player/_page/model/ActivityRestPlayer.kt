/*
 * Runs the rest period between playlist items. play stores the item, publishes it on the bus,
 * starts a countdown that ticks once a second and queues a spoken announcement of the rest and the
 * next item. Each tick lowers the item's remaining seconds, may announce the time or play a tick,
 * and publishes the item again; completion notifies the finished listener. play must run before
 * any tick, because the listener reads currentPlaylistItem.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import com.dravanex.scale.wsp.ble.a_2
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.common.domain.conversion.Duration
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max

/**
 * Tracks the state for the rest periods between sets/exercises inside an activity
 */
class ActivityRestPlayer @Inject constructor() : ActivityPlayer {

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer

    @Inject
    lateinit var playerBus: ActivityPlayerBus

    lateinit var currentPlaylistItem: ActivityRestPlaylistItem

    var onActivityFinishedListener: ActivityPlayer.OnActivityFinishedListener? = null

    val countdown = Countdown(Interval.SECONDS, CountdownListener())

    /**
     * Start a rest timer with the duration specified
     */
    fun play(item: ActivityRestPlaylistItem) {
        currentPlaylistItem = item
        ActivityPlayerBus.restItemSubject.onNext(currentPlaylistItem)
        // The countdown takes milliseconds, so a 30-second rest is set up as 30000.
        countdown.setup(item.remainingSeconds * 1000)
        countdown.start()
        // Announce the rest period together with the next item
        audioPlayer.schedule {
            // The rest item carries the next item's activityInfo, so this names the upcoming
            // activity.
            val activity = item.activityInfo.definition
            val nextPlaylistItem = item.next

            // The when has no else branch, so no announcement is made for any other type of next
            // item.
            when (nextPlaylistItem) {
                is StrengthActivityPlaylistItem -> {
                    val nextActivity = nextPlaylistItem.activityInfo.activity!!
                    // For set types other than REPS, targetReps is spoken as seconds, so 45
                    // becomes a 45-second duration.
                    when (nextActivity.setType) {
                        SetType.REPS -> audioPlayer.announceRestWithReps(item.remainingSeconds, activity.name, nextPlaylistItem.targetReps)
                        else -> audioPlayer.announceRestWithDuration(
                            item.remainingSeconds,
                            activity.name,
                            Duration((nextPlaylistItem.targetReps).toLong(), TimeUnit.SECONDS)
                        )
                    }
                }

                is CardioActivityPlaylistItem -> {
                    audioPlayer.announceRestWithDuration(item.remainingSeconds, activity.name, nextPlaylistItem.targetDuration)
                }
            }
        }
    }

    /**
     * Resets the state of the player so that it can be used for another workout
     */
    override fun reset() {
        stop()
        // reset also drops the listener, so a later workout must set it again. stop alone keeps
        // it.
        onActivityFinishedListener = null
    }

    /**
     * Immediately reset the rest player and cancel its timers
     */
    override fun stop() {
        countdown.setup(0)
        countdown.stop()
    }

    /**
     * Listen for the rest timer to update the UI
     */
    inner class CountdownListener : Countdown.Listener {
        override fun onTick(remainingMillis: Int) {
            // The seconds drop by one per tick, whatever remainingMillis holds, and never go below
            // 0.
            currentPlaylistItem.remainingSeconds = max(0, currentPlaylistItem.remainingSeconds - 1)
            val remainingSeconds = currentPlaylistItem.remainingSeconds

            if (!currentPlaylistItem.activityInfo.definition.isYoutubeVideoAvailable()) {
                // A tick sound plays only from 5 seconds down to 1, and only when neither
                // announcement spoke. announceCountdown runs only if announceTimeLeft returned
                // false.
                if (remainingSeconds > 0
                    && !audioPlayer.announceTimeLeft(remainingSeconds)
                    && !audioPlayer.announceCountdown(remainingSeconds.toLong())
                    && remainingSeconds in 1..5
                ) {
                    if (a_2.y(VelratoAppBase.prefs, "sound.repticker", true)) {
                        audioPlayer.playSound(audioPlayer.tickSound, audioPlayer.resourceRetriever.getString(R.string.seconds_suffix))
                    }
                }
            }

            ActivityPlayerBus.restItemSubject.onNext(
                currentPlaylistItem
            )
        }

        override fun onComplete() {
            // Nothing happens when no listener is set, as after reset.
            onActivityFinishedListener?.onActivityFinished()
        }
    }

}
