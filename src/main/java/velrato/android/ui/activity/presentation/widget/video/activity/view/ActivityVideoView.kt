/*
 * A layout that shows an activity's still image, a local video or an embedded YouTube player, and
 * passes clicks and player events to an injected presenter that decides what to show. Construction
 * inflates the layout, registers the listeners, then injects dependencies and makes itself the
 * presenter's view; the layout editor skips injection. The presenter drives the view back through
 * the IActivityVideoView methods: loader, still, overlay, start/pause button, countdown, and
 * playback on either the VideoView or the YouTube player. Callers bind a listener after
 * construction and call release when done.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.extensions.fadeIn
import velrato.android.common.extensions.fadeOut
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.show
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.WidgetActivityVideoViewBinding
import velrato.android.logging.Logger
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.dialog.ActivityUIDialogFactory
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityVideoViewPresenter

import javax.inject.Inject

class ActivityVideoView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), IActivityVideoView {
    companion object {
        /**
         * Zero is passed to every IFramePlayerOptions setting in initYouTubePlayer; for controls
         * this hides the YouTube player's own controls.
         */
        private const val DEFAULT_STATE = 0
    }

    @Inject lateinit var activity: AppCompatActivity
    /**
     * Returned by isPlaying; this class only reads it, so it changes only when set from outside.
     */
    var playing = false
    @Inject
    lateinit var presenter: ActivityVideoViewPresenter
    @Inject
    lateinit var becomeProController: BecomeProController
    @Inject lateinit var dialogFactory: ActivityUIDialogFactory
    @Inject lateinit var lifecycle: Lifecycle

    /**
     * Stays null until bindListener, and become-pro messages are dropped while it is null.
     */
    private var listener: IActivityVideoView.Listener? = null
    /**
     * When false, fadeInStartPauseButton and resetStartPauseButton do nothing, while fading out
     * and hiding the button still work.
     */
    var overlayEnabled = true
    /**
     * Inflating attaches the layout to this view, so the first access in init must happen before
     * any use of the video view.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetActivityVideoViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    init {
        // These lambdas read presenter only when they fire, so registering them before the
        // injection below works.
        binding.activityVideoWrapperLayout.setOnClickListener { presenter.onVideoClicked() }
        binding.activityVideoView.setOnPreparedListener { mediaPlayer -> presenter.onVideoPrepared(mediaPlayer) }
        binding.activityVideoView.setOnInfoListener { _, what, _ -> presenter.onVideoInfo(what) }
        // The layout editor has no injector, so injection and presenter wiring only happen at
        // runtime.
        if (!isInEditMode) {
            InjectorActivityUI.viewComponent(this).inject(this)
            // Gives the presenter this view to call back into, e.g. when the prepared listener
            // above fires.
            presenter.view = this
        }
    }

    /**
     * Stops the countdown first, then marks playback stopped and autoplay off before the presenter
     * releases.
     */
    fun release() {
        binding.activityVideoViewCounter.stop()
        presenter.updatePlayingState(false)
        presenter.setIsAutoPlayEnabled(false)
        presenter.release()
    }

    /**
     * Store the listener before subscribing, so playlist events that arrive have somewhere to go.
     */
    fun bindListener(listener: IActivityVideoView.Listener) {
        this.listener = listener

        // Playlist events only matter when the activity is played as part of a playlist
        if (presenter.isPartOfPlaylist) {
            presenter.subscribeToPlaylistPlaylistItemChanged()
            presenter.subscribeToPlaylistEnded()
        }
    }

    /**
     * The YouTubePlayerView is a LifecycleObserver in its library, so it then reacts to the
     * owner's lifecycle events.
     */
    fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(binding.youtubePlayerView)
    }

    /** Shows the activity's still and video, as a screen that only presents it (no tracking). */
    fun setActivityInfo(activityInfo: ActivityInfo) {
        presenter.loadActivity(activityInfo, shouldLoadStillImage = true, isTracking = false, playFromBeginning = true)
    }

    /**
     * The tracking flag comes from useForegroundNotification, unlike setActivityInfo, which never
     * tracks.
     */
    fun playActivity(activityInfo: ActivityInfo, useForegroundNotification: Boolean, playFromBeginning: Boolean) {
        presenter.logEvent("onPlayActivityInfo")
        presenter.loadActivity(activityInfo, shouldLoadStillImage = true, isTracking = useForegroundNotification, playFromBeginning = playFromBeginning)
    }

    override fun isPlaying(): Boolean {
        return playing
    }

    /**
     * The wrapper has its own click listener, so the flag is mirrored there to enable or disable
     * presenter.onVideoClicked.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        binding.activityVideoWrapperLayout.isClickable = clickable
    }

    /**
     * The placeholder shows until the 600x600 still has loaded.
     */
    override fun loadStillImage(stillId: String) {
        imageLoader
                .load(stillId, ImageQualityPath.ACTIVITY_STILL_600_600)
                .placeholder(R.drawable.activity_still_placeholder)
                .into(binding.still)
    }

    override fun play() {
        binding.activityVideoView.start()
    }

    /**
     * getYouTubePlayerWhenReady defers the callback until initialization has finished, so this
     * works even before onReady.
     */
    override fun replayYouTubeVideo() {
        binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                youTubePlayer.seekTo(0f)
            }
        })
    }

    override fun pause() {
        binding.activityVideoView.pause()
    }

    override fun pauseYouTubeVideo() {
        binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                youTubePlayer.pause()
            }
        })
    }

    override fun resumeYouTubeVideo() {
        binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                youTubePlayer.play()
            }
        })
    }

    /**
     * In milliseconds, as VideoView reports it; VideoView returns -1 while not prepared.
     */
    override fun getDuration(): Int {
        return binding.activityVideoView.duration
    }

    override fun showLoader() {
        binding.activityVideoViewLoader.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        binding.activityVideoViewLoader.visibility = View.GONE
    }

    override fun showStillView() {
        binding.still.visibility = View.VISIBLE
    }

    override fun hideStillView() {
        binding.still.visibility = View.GONE
    }

    override fun showVideoView() {
        binding.activityVideoView.visibility = View.VISIBLE
    }

    override fun showMessageToast() {
        Toast.makeText(context, R.string.activity_video_cannot_be_recorded, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorToast() {
        Toast.makeText(context, R.string.activity_video_exception, Toast.LENGTH_LONG).show()
    }

    /**
     * Alpha is set back to 1 along with visibility, so the overlay is fully opaque whatever alpha
     * it had before.
     */
    override fun showVideoOverlay() {
        binding.videoOverlay.alpha = 1F
        binding.videoOverlay.visibility = View.VISIBLE
    }

    /**
     * Only PAUSED and PLAYING states, seconds, duration and readiness reach the presenter; the uri
     * argument is not read here.
     */
    override fun initYouTubePlayer(uri: Uri) {
        val options = IFramePlayerOptions.Builder()
            .controls(DEFAULT_STATE)
            .rel(DEFAULT_STATE)
            .ivLoadPolicy(DEFAULT_STATE)
            .ccLoadPolicy(DEFAULT_STATE)
            .build()

        // Taken before initialize, so onReady logs the elapsed time: started at 1000 and ready at
        // 1450 logs 450ms.
        val startTime = System.currentTimeMillis()
        // The true argument is the library's flag for handling network events inside the player
        // view.
        binding.youtubePlayerView.initialize(object: AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                Logger.log("ActivityVideoView : youtube player init time : ${System.currentTimeMillis() - startTime}ms")
                presenter.onPlayerReady()
            }

            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                // Buffering, ended, cued and the other states fall through to the empty branch and
                // are ignored.
                when (state) {
                    // Note that a pause event passes false to updatePlayingState.
                    PlayerConstants.PlayerState.PAUSED -> presenter.updatePlayingState(false)
                    PlayerConstants.PlayerState.PLAYING -> presenter.onPlayerPlaying()
                    else -> {}
                }
            }

            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                // The library calls this repeatedly during playback with the position in seconds
                // as a float.
                presenter.onPlayerCurrentSecond(second)
            }

            override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                presenter.onPlayerHasDuration(duration)
            }
        }, true, options)
    }

    override fun playYouTubeVideo(uri: Uri) {
        // Swap the two players so only the YouTube view is visible.
        binding.activityVideoView.hide()
        binding.youtubePlayerView.show()
        binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                youTubePlayer.play()
                // The uri's full string form is given as the video to cue, starting at 0 seconds.
                youTubePlayer.cueVideo(uri.toString(), 0f)
            }
        })
    }

    override fun observeBecomePro() {
        // The controller decides whether a message is needed; if so, the type is forwarded to the
        // bound listener.
        becomeProController.showBecomeProMessage(BecomeProController.BecomeProMessageType.ACTIVITY_ANIMATION, object : BecomeProController.Listener {
            override fun onBecomeProRequired(messageType: BecomeProController.BecomeProMessageType) {
                listener?.onBecomeProMessage(messageType)
            }
        })
    }

    override fun playLocalVideo(videoUri: Uri) {
        // setInvisible, unlike hide, keeps the YouTube view's layout space.
        binding.youtubePlayerView.setInvisible()
        val videoView = binding.activityVideoView
        videoView.show()
        // Preparing runs in the background; the prepared listener set in init then calls
        // presenter.onVideoPrepared.
        videoView.setVideoURI(videoUri)
    }

    override fun restartVideo() {
        // Seek before start so playback begins at 0 ms rather than where it stopped.
        binding.activityVideoView.seekTo(0)
        binding.activityVideoView.start()
    }

    override fun fadeOutStillImage() {
        val still = binding.still
        // AlphaAnimation leaves the view's alpha property unchanged, so this guard only sees alpha
        // and visibility changed by other code.
        if (still.alpha > 0F && still.visibility != View.GONE) {
            val animation: Animation = AlphaAnimation(1F, 0F)
            // fillAfter keeps the still drawn at zero opacity after the 200 ms fade ends.
            animation.fillAfter = true
            animation.duration = 200L
            still.startAnimation(animation)
        }
    }

    override fun fadeOutVideoOverlay() {
        // Unlike the still, the overlay fades with no visibility or alpha check.
        val animation: Animation = AlphaAnimation(1F, 0F)
        animation.fillAfter = true
        animation.duration = 200L
        binding.videoOverlay.startAnimation(animation)
    }

    override fun startCountDown(countDownListener: SecondsCounter.Listener) {
        // Seconds and listener are set before startCounter so the first tick is already reported.
        binding.activityVideoViewCounter.seconds = 3
        binding.activityVideoViewCounter.listener = countDownListener
        binding.activityVideoViewCounter.startCounter()
    }

    override fun fadeOutStartPauseButton() {
        // Only a visible button is faded, so calling this on a hidden button does nothing.
        if (binding.buttonStartPause.visibility == View.VISIBLE) {
            val duration = 200L
            binding.buttonStartPause.fadeOut(duration)
        }
    }

    override fun fadeInStartPauseButton() {
        if (!overlayEnabled) {
            return
        }
        try {
            // Fading in only from a non-visible state avoids restarting the animation on a shown
            // button.
            if (binding.buttonStartPause.visibility != View.VISIBLE) {
                val duration = 200L
                binding.buttonStartPause.fadeIn(duration)
            }
        } catch (e: Exception) { }
    }

    override fun resetStartPauseButton() {
        if (!overlayEnabled) {
            return
        }
        // Restores full opacity immediately, with no animation, after a fade out.
        binding.buttonStartPause.alpha = 1F
        binding.buttonStartPause.visibility = View.VISIBLE
    }

    /**
     * GONE removes the button from layout and, unlike showing, ignores overlayEnabled.
     */
    override fun hideStartPauseButton() {
        binding.buttonStartPause.visibility = View.GONE
    }

}
