package videoplayer

import android.media.MediaPlayer
import com.brightcove.player.playback.MediaPlayerPlayback
import velrato.android.ui.activity.presentation.widget.video.activity.view.HackedVideoView

/**
 * With [mode] 0 or 1 [owner] is a [HackedVideoView] that stores the buffer percentage;
 * otherwise [owner] is a [MediaPlayerPlayback] that handles the update.
 */
class VideoBufferingListener(val owner: Any, val mode: Int) : MediaPlayer.OnBufferingUpdateListener {

    override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, percent: Int) {
        if (mode == 0 || mode == 1) {
            val videoView = owner as HackedVideoView
            // The percentage is stored as given, expected in the range 0 to 100.
            videoView.bufferPercentage = percent
        } else {
            // The player may be null here; it is passed on unchanged.
            (owner as MediaPlayerPlayback).onBufferingUpdate(mediaPlayer, percent)
        }
    }
}
