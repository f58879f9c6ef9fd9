/*
 * Puts the view into its paused look: download progress is hidden and the play button is shown so
 * that playback can resume.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.model.state

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView

@StabilityInferred(parameters = 1)
internal class ActivityVideoViewStatePaused : State {
    override fun applyState(activityInfo: ActivityInfo, view: IActivityVideoView) {
        logState("showPausedState")
        view.hideDownloadProgress()

        // Cardio activities without video keep their controls visible; every other activity has
        // them hidden.
        if (!activityInfo.activityDefinition.isCardioWithoutVideo) {
            view.hideVideoControls()
        }
        view.showPlayButton()
    }
}
