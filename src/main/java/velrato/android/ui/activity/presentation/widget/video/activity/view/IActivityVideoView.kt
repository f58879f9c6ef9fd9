package velrato.android.ui.activity.presentation.widget.video.activity.view

import android.net.Uri
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController

/**
 * What the activity video presenter and its states drive: the local and YouTube players, the
 * still image, the loader and the start/pause button. The states' names are served by the
 * view's own members.
 */
interface IActivityVideoView {

    fun isPlaying(): Boolean
    fun loadStillImage(stillId: String)
    fun play()
    fun replayYouTubeVideo()
    fun pause()
    fun pauseYouTubeVideo()
    fun resumeYouTubeVideo()
    fun getDuration(): Int
    fun showLoader()
    fun hideLoader()
    fun showStillView()
    fun hideStillView()
    fun showVideoView()
    fun showMessageToast()
    fun showErrorToast()
    fun showVideoOverlay()
    fun initYouTubePlayer(uri: Uri)
    fun playYouTubeVideo(uri: Uri)
    fun observeBecomePro()
    fun playLocalVideo(videoUri: Uri)
    fun restartVideo()
    fun fadeOutStillImage()
    fun fadeOutVideoOverlay()
    fun startCountDown(countDownListener: SecondsCounter.Listener)
    fun fadeOutStartPauseButton()
    fun fadeInStartPauseButton()
    fun resetStartPauseButton()
    fun hideStartPauseButton()

    /** The view holds no cardio video of its own; a view that does says so. */
    val isCardioVideoAvailable: Boolean
        get() = false

    fun showDownloadProgress() = showLoader()

    fun hideDownloadProgress() = hideLoader()

    fun showThumbnail() = showStillView()

    fun hideThumbnail() = hideStillView()

    fun showVideo() = showVideoView()

    fun hideVideoControls() = fadeOutStartPauseButton()

    fun showPlayButton() = resetStartPauseButton()

    fun showPauseButton() = resetStartPauseButton()

    /** Playing: the start/pause button fades away. */
    fun showPlayState() = fadeOutStartPauseButton()

    /** Paused: the start/pause button comes back. */
    fun showPauseState() = fadeInStartPauseButton()

    fun showGetLocalVideoError() = showErrorToast()

    fun showGetYouTubeVideoError() = showErrorToast()

    interface Listener {
        fun onBecomeProMessage(type: BecomeProController.BecomeProMessageType)
    }

    /** A listener for a screen that only shows the video (bound again on each resume) and offers no upgrade. */
    open class OnResumeListener : Listener {
        override fun onBecomeProMessage(type: BecomeProController.BecomeProMessageType) {}
    }
}
