/*
 * Every collaborator and the view must be assigned before any other call. loadActivity resets all
 * per-video state, shows the still, stops at a missing video or the pro gate, and otherwise takes
 * either the YouTube path (playVideo) or the local path (file lookup, then a download or a
 * failure). The player callbacks (onVideoPrepared, onPlayerReady, onVideoInfo, onPlayerPlaying)
 * set isReady and related flags. canPlay combines those flags with isActive and isPaused, and play
 * and pause act on whichever player isYouTube points to. Per-video subscriptions are cleared on
 * every load, while playlist subscriptions survive until release.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.presenter

import android.content.Context
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.util.Pair
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.UserDetails
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerBus
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalUriRetrieveInteractor
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalVideoDownloadInteractor
import velrato.android.ui.activity.presentation.widget.video.activity.model.state.ActivityVideoViewStateDownloading
import velrato.android.ui.activity.presentation.widget.video.activity.model.state.ActivityVideoViewStateInitial
import velrato.android.ui.activity.presentation.widget.video.activity.model.state.ActivityVideoViewStatePaused
import velrato.android.ui.activity.presentation.widget.video.activity.model.state.ActivityVideoViewStatePlaying
import velrato.android.ui.activity.presentation.widget.video.activity.model.state.State
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView
import videoplayer.VideoPreparedListener

/**
 * Drives an [IActivityVideoView]: an activity's own video plays from the app's files (downloaded
 * first when missing and online), a YouTube-only one through the YouTube player; a pro-only video
 * asks a free user to become pro. Playback runs while [shouldPlay] and the screen lets it
 * ([canPlay]); both players loop.
 */
class ActivityVideoViewPresenter {

    /**
     * These are lateinit with no defaults, so each must be set before loadActivity; reading an
     * unset one throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var userDetails: UserDetails
    lateinit var activityPlayerViewBus: ActivityPlayerViewBus
    lateinit var activityPlayerBus: ActivityPlayerBus
    lateinit var localUriRetrieveInteractor: LocalUriRetrieveInteractor
    lateinit var localVideoDownloadInteractor: LocalVideoDownloadInteractor
    lateinit var view: IActivityVideoView

    /**
     * Only loadActivity sets this, and applyState reads it, so any state change before the first
     * load would throw unless guarded as in updatePlayingState.
     */
    lateinit var activityInfo: ActivityInfo

    /** False while the screen is paused or gone; nothing plays then. */
    var isActive = true
    /**
     * While true, canPlay is false whatever the players report.
     */
    var isPaused = false
    var isLayoutUpdated = false
    var isPartOfPlaylist = false
    /**
     * The wish to play: recomputed on each load, toggled by clicks and cleared when a playlist
     * ends. Actual playback also needs canPlay.
     */
    var shouldPlay = false
    /**
     * Used by canPlay only on the local path (isYouTube false).
     */
    var isVideoPrepared = false
    var isPreparing = false
    var localUriAlreadyRetrieved = false
    /** A player holds the video and can start it. */
    var isReady = false
    /** Ready, but held back until the screen lets it play. */
    var isWaiting = false
    var isRestarting = false
    var isPlaying = false

    /**
     * Read only by loadActivity, so a change takes effect at the next load.
     */
    private var isAutoPlayEnabled = true
    private var isYouTube = false
    private var localUri: Uri? = null
    private var youTubeUri: Uri? = null
    /**
     * Chooses between loading the YouTube uri and resuming it, and is reset on each load.
     */
    private var youTubeStarted = false
    /**
     * Seconds reported by the YouTube player; while it is 0 the loop check in
     * onPlayerCurrentSecond never fires.
     */
    private var duration = 0f
    private val subscriptions = CompositeSubscription()
    /**
     * Kept apart from subscriptions so that clearing on each loadActivity does not drop the
     * playlist listeners; only release clears both.
     */
    private val playlistSubscriptions = CompositeSubscription()

    val eligibleYouTubeVideoId: String?
        get() = activityInfo.definition.youtubeId

    fun loadActivity(
        activityInfo: ActivityInfo,
        shouldLoadStillImage: Boolean = true,
        isTracking: Boolean = false,
        playFromBeginning: Boolean = false,
        stopWhenReady: Boolean = false,
        start: Boolean = true,
        isLogActivity: Boolean = true
    ) {
        if (isLogActivity) logEvent("loadActivity ${activityInfo.definition.name} tracking=$isTracking")
        // Drops a pending lookup or download of the previous activity, so its late result cannot
        // land on the new one.
        subscriptions.clear()
        this.activityInfo = activityInfo
        isVideoPrepared = false
        isPreparing = false
        isReady = false
        isWaiting = false
        localUriAlreadyRetrieved = false
        localUri = null
        isYouTube = false
        youTubeStarted = false
        // Example: start true, autoplay on and stopWhenReady false gives true; any one of them
        // differing gives false.
        shouldPlay = start && isAutoPlayEnabled && !stopWhenReady
        // Comes after activityInfo is assigned, because applyState reads it.
        applyState(ActivityVideoViewStateInitial())
        val definition = activityInfo.definition
        if (shouldLoadStillImage) view.loadStillImage(definition.stillId)
        if (!definition.hasVideo) return
        // The pro check runs before any lookup, so a free user never triggers a download of a
        // pro-only video.
        if (definition.isProOnly && !userDetails.isPro()) {
            view.observeBecomePro()
            return
        }
        if (!definition.hasVirtuagymVideo) {
            playVideo(eligibleYouTubeVideoId)
            return
        }
        // An error means the file is not there: online it is downloaded, offline the failure goes
        // to the dispatcher.
        subscriptions.add(localUriRetrieveInteractor.retrieveLocalUri(activityInfo).subscribe({ uri ->
            localUri = uri
            if (playFromBeginning) view.restartVideo()
            PresenterActionDispatcher(this, 0).call(Pair(activityInfo, uri))
        }, { error ->
            if (isNetworkAvailable()) downloadVideo() else PresenterActionDispatcher(this, 1).call(error)
        }))
    }

    private fun downloadVideo() {
        applyState(ActivityVideoViewStateDownloading())
        subscriptions.add(localVideoDownloadInteractor.download(activityInfo).subscribe(
            { PresenterActionDispatcher(this, 4).call(it) },
            { PresenterActionDispatcher(this, 2).call(it) }
        ))
    }

    /** Shows the still and the video; [isLocal] starts the downloaded file in the local player. */
    fun setBasicVideoView(isLocal: Boolean) {
        // Copied to a local val so the null checks below smart-cast.
        val uri = localUri
        // After a download, the lookup runs once more; on success localUri is set, so the nested
        // call goes on past this branch.
        if (isLocal && uri == null) {
            // Just downloaded: find the file now.
            subscriptions.add(localUriRetrieveInteractor.retrieveLocalUri(activityInfo).subscribe(
                { localUri = it; setBasicVideoView(true) },
                { PresenterActionDispatcher(this, 2).call(it) }
            ))
            return
        }
        // This decides which player canPlay, play and pause use.
        isYouTube = !isLocal
        applyState(ActivityVideoViewStateInitial())
        if (isLocal && uri != null) {
            isPreparing = true
            view.playLocalVideo(uri)
        }
    }

    /** Plays [youTubeVideoId] in the YouTube player; without one the video is not playable. */
    fun playVideo(youTubeVideoId: String?) {
        // A missing id and being offline end the same way, through dispatcher action 3.
        if (youTubeVideoId.isNullOrEmpty() || !isNetworkAvailable()) {
            PresenterActionDispatcher(this, 3).call(Throwable("No YouTube video to play"))
            return
        }
        isYouTube = true
        val uri = Uri.parse(youTubeVideoId)
        youTubeUri = uri
        view.initYouTubePlayer(uri)
    }

    fun onVideoNotPlayable() {
        isReady = false
        isPreparing = false
        view.hideDownloadProgress()
        view.showThumbnail()
        view.hideStartPauseButton()
    }

    /**
     * Example: on YouTube, with the screen active and not paused, isReady true gives true; on the
     * local path, isVideoPrepared must be true instead.
     */
    fun canPlay(): Boolean = isActive && !isPaused && if (isYouTube) isReady else isVideoPrepared

    fun play() {
        isWaiting = false
        if (isYouTube) {
            if (youTubeStarted) view.resumeYouTubeVideo() else youTubeUri?.let { view.playYouTubeVideo(it) }
            youTubeStarted = true
        } else {
            view.play()
        }
        updatePlayingState(true)
        view.fadeOutStillImage()
    }

    fun pause() {
        // Marks a video that is ready but held back by the screen, so it can be told apart from
        // one paused by the user.
        if (isReady && !canPlay()) isWaiting = true
        if (isYouTube) view.pauseYouTubeVideo() else view.pause()
        updatePlayingState(false)
    }

    fun onVideoClicked() {
        // Clicks before any player is ready are ignored and leave shouldPlay unchanged.
        if (!isReady) return
        shouldPlay = !shouldPlay
        if (shouldPlay && canPlay()) play() else pause()
    }

    fun onVideoPrepared(mediaPlayer: MediaPlayer) {
        isReady = true
        VideoPreparedListener(view, 0).onPrepared(mediaPlayer)
    }

    fun onVideoInfo(what: Int): Boolean {
        // Returning false for every other info code leaves them to the caller's default handling.
        if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) return false
        log("onVideoRenderingStarted")
        if (shouldPlay) view.showPlayState() else view.showPauseState()
        view.showVideo()
        return true
    }

    fun onPlayerReady() {
        isReady = true
        // The YouTube player starts only if it is both wanted and allowed; otherwise it is held
        // paused.
        if (shouldPlay && canPlay()) play() else pause()
    }

    fun onPlayerPlaying() {
        isWaiting = false
        updatePlayingState(true)
        view.fadeOutVideoOverlay()
    }

    /** The YouTube video loops like the local one: at its end it starts again. */
    fun onPlayerCurrentSecond(second: Float) {
        // Restarts within half a second of the end. Example: with duration 30, a report of 29.5
        // replays the video.
        if (duration > 0f && second >= duration - 0.5f) view.replayYouTubeVideo()
    }

    fun onPlayerHasDuration(duration: Float) {
        this.duration = duration
    }

    fun onRestarted() {
        isRestarting = false
        if (isYouTube) view.replayYouTubeVideo() else view.restartVideo()
    }

    fun updatePlayingState(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        // Guards calls that arrive before the first loadActivity.
        if (::activityInfo.isInitialized) {
            applyState(if (isPlaying) ActivityVideoViewStatePlaying() else ActivityVideoViewStatePaused())
        }
    }

    fun setIsAutoPlayEnabled(isAutoPlayEnabled: Boolean) {
        this.isAutoPlayEnabled = isAutoPlayEnabled
    }

    /** A playlist moving on loads the next item's activity; its end stops the video. */
    fun subscribeToPlaylistPlaylistItemChanged() {
        playlistSubscriptions.add(ActivityPlayerBus.playlistItemPairSubject.subscribe { pair ->
            val next = pair.second?.activityInfo
            // The same activity arriving again does not restart the video; a different one, or the
            // first one, loads with the defaults.
            if (next != null && (!::activityInfo.isInitialized || next != activityInfo)) loadActivity(next)
        })
    }

    fun subscribeToPlaylistEnded() {
        playlistSubscriptions.add(ActivityPlayerBus.voidSubject.subscribe {
            // shouldPlay is cleared first, so a later onPlayerReady keeps the video paused.
            shouldPlay = false
            pause()
        })
    }

    fun release() {
        // Stops all results and playlist events from reaching the view, and isReady false makes
        // later clicks do nothing.
        subscriptions.clear()
        playlistSubscriptions.clear()
        isReady = false
    }

    fun isNetworkAvailable(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, getNetworkCapabilities gives null, and that counts as offline.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun applyState(state: State) = state.applyState(activityInfo, view)

    fun log(message: String) = Logger.log(message, TAG)

    fun logDebug(message: String) = Logger.debug(message, TAG)

    fun logEvent(message: String) = Logger.record("$TAG : $message")

    private companion object {
        const val TAG = "ActivityVideoViewPresenter"
    }
}
