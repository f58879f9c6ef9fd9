package videoplayer

import android.media.MediaPlayer
import velrato.android.ui.activity.presentation.widget.video.activity.view.HackedVideoView

class HackedVideoCompletionListener(val videoView: HackedVideoView, val mode: Int) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer) {
        // Both the current and the target state become "playback completed".
        videoView.currentState = 5
        // Both states are set, so a pending play request does not restart playback.
        videoView.targetState = 5

        // The view's own media player is passed on rather than the callback argument.
        videoView.onCompletionListener?.onCompletion(videoView.mediaPlayer)
    }
}
