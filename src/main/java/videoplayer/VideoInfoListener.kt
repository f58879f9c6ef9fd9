package videoplayer

import android.media.MediaPlayer
import android.view.View
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView
import velrato.android.ui.activity.presentation.widget.video.activity.view.HackedVideoView

/**
 * With [mode] 0 or 1 [view] is a [HackedVideoView] that forwards the info to its own listener;
 * otherwise [view] is an [ActivityVideoView] that reacts to the start of video rendering.
 */
class VideoInfoListener(val view: View, val mode: Int) : MediaPlayer.OnInfoListener {

    override fun onInfo(player: MediaPlayer, what: Int, extra: Int): Boolean {
        // Modes 0 and 1 always report the info as handled, whatever the forwarded listener does.
        if (mode == 0 || mode == 1) {
            val hackedVideoView = view as HackedVideoView
            hackedVideoView.onInfoListener?.onInfo(player, what, extra)
            return true
        }

        val videoView = view as ActivityVideoView
        // Returning false lets other info events fall through unhandled.
        if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            return false
        }

        player.setLooping(true)

        val presenter = videoView.presenter
        presenter.log("onVideoRenderingStarted")
        // The shown control follows shouldPlay, not whether playback actually runs.
        if (presenter.shouldPlay) {
            presenter.view.showPlayState()
        } else {
            presenter.view.showPauseState()
        }
        // The video is revealed only once its first frame renders, avoiding a blank surface.
        presenter.view.showVideo()
        return true
    }
}
