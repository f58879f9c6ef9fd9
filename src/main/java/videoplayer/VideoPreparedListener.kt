package videoplayer

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView

/**
 * With [mode] 0 [owner] is an [ActivityVideoView] whose presenter is told that the video is prepared;
 * otherwise [owner] is the state that marks the video as ready.
 */
class VideoPreparedListener(val owner: Any, val mode: Int) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        if (mode == 0) {
            val videoView = owner as ActivityVideoView
            // Looping is set before play or pause so a played video restarts by itself.
            mediaPlayer.setLooping(true)
            val presenter = videoView.presenter
            presenter.log("onVideoPrepared")
            // Prepared is marked and preparing cleared before deciding, since canPlay may read
            // these flags.
            presenter.isVideoPrepared = true
            presenter.isPreparing = false
            if (presenter.shouldPlay && presenter.canPlay()) {
                presenter.play()
            } else {
                presenter.pause()
            }
        } else {
            // The cast is unchecked at run time; a state of another type fails only on use.
            @Suppress("UNCHECKED_CAST")
            val isVideoReady = owner as MutableState<Boolean>
            isVideoReady.value = true
        }
    }
}
