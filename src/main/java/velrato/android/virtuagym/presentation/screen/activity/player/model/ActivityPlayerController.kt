/*
 * Drives an activity's playlist by handing each item to a player of its kind: rest, cardio, or
 * strength by repetitions or by time. loadItem picks the player and stops the previous one, play
 * starts that player's countdown from the item's remaining values, pause stops it, and advance
 * marks the current item finished and moves to the next. isRunning is the shared flag telling
 * advance whether to keep playing, and item changes and the end of the playlist are announced on
 * ActivityPlayerBus.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.model

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerBus
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylist
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthRepSetActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthTimeSetActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import javax.inject.Inject

/**
 * Plays the player's playlist: each item goes to the player of its kind (strength by reps, strength
 * by time, cardio, rest). Pausing stops that player's timer; playing again resumes from what the
 * item has left, and [advance] moves on to the next item.
 */
class ActivityPlayerController @Inject constructor() {

    @Inject
    lateinit var strengthRepSetPlayer: StrengthRepSetActivityPlayer

    @Inject
    lateinit var strengthTimeSetPlayer: StrengthTimeSetActivityPlayer

    @Inject
    lateinit var cardioPlayer: CardioActivityPlayer

    @Inject
    lateinit var restPlayer: ActivityRestPlayer

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer

    @Inject
    lateinit var playerBus: ActivityPlayerBus

    /**
     * Must be set before play or advance can use it; while it is null, advance does nothing.
     */
    var playlist: ActivityPlaylist? = null

    /** The player of the loaded item. */
    var activityPlayer: ActivityPlayer? = null

    val player: ActivityPlayer?
        get() = activityPlayer

    /**
     * Set by play and cleared by pause or at the end of the playlist; advance only starts the next
     * item while it is true.
     */
    var isRunning = false

    val isPlaying: Boolean
        get() = isRunning

    private var currentItem: ActivityPlaylistItem? = null

    /**
     * The same player instances are reused for every item of their kind; only their
     * currentPlaylistItem changes.
     */
    fun loadItem(item: ActivityPlaylistItem) {
        // The previous player is stopped first, so its countdown cannot keep running after a
        // different player takes over.
        activityPlayer?.stop()
        currentItem = item
        // Strength items with REPS go to the rep player; any other set type, including a null
        // activity, goes to the timed player, and unknown item kinds leave no player.
        activityPlayer = when (item) {
            is ActivityRestPlaylistItem -> restPlayer.also { it.currentPlaylistItem = item }
            is CardioActivityPlaylistItem -> cardioPlayer.also { it.currentPlaylistItem = item }
            is StrengthActivityPlaylistItem -> if (item.activityInfo.activity?.setType == SetType.REPS) {
                strengthRepSetPlayer.also { it.currentPlaylistItem = item }
            } else {
                strengthTimeSetPlayer.also { it.currentPlaylistItem = item }
            }
            else -> null
        }
    }

    fun play() {
        // With no loaded item, the playlist's current item is loaded first; with neither, play
        // returns and isRunning stays unchanged.
        val item = currentItem ?: playlist?.getCurrentItem()?.also { loadItem(it) } ?: return
        isRunning = true
        when (item) {
            is ActivityRestPlaylistItem -> restPlayer.play(item)
            is CardioActivityPlaylistItem -> with(cardioPlayer.countdown) {
                // The cardio countdown restarts from the item's remaining duration, for example 90
                // seconds left gives 90000 ms.
                setup(item.remainingDuration.toMillis().toInt())
                start()
            }
            is StrengthActivityPlaylistItem -> if (activityPlayer === strengthRepSetPlayer) {
                with(strengthRepSetPlayer.countdown) {
                    setup(item.activityInfo.millisPerRep.toInt())
                    start()
                }
            } else {
                with(strengthTimeSetPlayer.countdown) {
                    // The timed countdown runs for remainingReps seconds, for example 30 gives
                    // 30000 ms.
                    setup(item.remainingReps * 1000)
                    start()
                }
            }
        }
    }

    /**
     * Only the timer stops; the loaded item and player stay, so play resumes from what the item
     * has left.
     */
    fun pause() {
        isRunning = false
        activityPlayer?.stop()
    }

    /** Finishes the current item and loads the next one, playing it when the player runs. */
    fun advance() {
        val playlist = playlist ?: return
        activityPlayer?.stop()
        // The current item is marked finished even when it is the last one.
        playlist.getCurrentItem().isFinished = true
        // Moves on while items remain: with 3 items, index 0 or 1 advances, and index 2 ends the
        // playlist.
        if (playlist.index < playlist.items.size - 1) {
            val previousItem = playlist.getCurrentItem()
            playlist.index++
            loadItem(playlist.getCurrentItem())
            // The pair of old and new item is sent after the new item is loaded, so listeners see
            // the player already switched.
            ActivityPlayerBus.playlistItemPairSubject.onNext(android.util.Pair(previousItem, playlist.getCurrentItem()))
            if (isRunning) play()
        } else {
            isRunning = false
            ActivityPlayerBus.voidSubject.onNext(null)
        }
    }
}
