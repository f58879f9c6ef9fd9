/*
 * Shows the downloading look for the video view: it logs the change, turns on the download
 * progress indicator, and hides both the video controls and the thumbnail while the download runs.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.model.state

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView

@StabilityInferred(parameters = 1)
internal class ActivityVideoViewStateDownloading : State {
    override fun applyState(activityInfo: ActivityInfo, view: IActivityVideoView) {
        logState("showDownloadingState")
        view.showDownloadProgress()
        view.hideVideoControls()
        view.hideThumbnail()
    }
}
