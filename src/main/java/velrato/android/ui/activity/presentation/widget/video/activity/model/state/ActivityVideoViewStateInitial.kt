/*
 * Resets the video view to its starting look: it hides progress and shows the thumbnail, then
 * shows the video or hides the thumbnail again, depending on whether there is anything to play.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.model.state

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView

@StabilityInferred(parameters = 1)
internal class ActivityVideoViewStateInitial : State {
    override fun applyState(activityInfo: ActivityInfo, view: IActivityVideoView) {
        logState("showInitialState")
        view.hideDownloadProgress()
        view.showThumbnail()

        val shouldShowCardioVideo =
            activityInfo.activityDefinition.isCardioWithoutVideo &&
                view.isCardioVideoAvailable

        // The thumbnail is hidden only when nothing can play; for example, hasVideo false,
        // isCardioWithoutVideo true and no cardio video available hides it.
        if (!activityInfo.activityDefinition.hasVideo && !shouldShowCardioVideo) {
            view.hideThumbnail()
        } else {
            view.showVideo()
        }
    }
}
