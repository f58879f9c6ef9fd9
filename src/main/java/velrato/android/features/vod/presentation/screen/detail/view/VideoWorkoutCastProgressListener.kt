/*
 * Forwards Cast playback progress to the activity's presenter; the millisecond position is
 * narrowed to Int and the duration is ignored.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import com.google.android.gms.cast.framework.media.RemoteMediaClient

class VideoWorkoutCastProgressListener(val activity: VideoWorkoutDetailActivity) : RemoteMediaClient.ProgressListener {
    override fun onProgressUpdated(progressMs: Long, durationMs: Long) {
        activity.presenter.updateProgress(progressMs.toInt())
    }
}
