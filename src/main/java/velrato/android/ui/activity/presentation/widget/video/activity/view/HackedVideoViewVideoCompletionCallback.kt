/*
 * A Runnable that reports completion to the video view's onCompletionListener, then reposts itself
 * after delay milliseconds unless its callback was removed or the media player is null.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.view

import velrato.android.logging.Logger

class HackedVideoViewVideoCompletionCallback(private val videoView: HackedVideoView, private val delay: Int) : Runnable {
    override fun run() {
        Logger.debug("run: videoCompletionCallback remove? ${videoView.isCallbackRemoved}", null)
        videoView.onCompletionListener.onCompletion(videoView.mediaPlayer)
        if (!videoView.isCallbackRemoved && videoView.mediaPlayer != null) {
            videoView.videoHandler.postDelayed(this, delay.toLong())
        }
    }
}
