/*
 * Puts the view into its playing look, mirroring the paused state but showing the pause button
 * instead of play, with download progress hidden.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.model.state

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView

@StabilityInferred(parameters = 1)
internal class ActivityVideoViewStatePlaying : State {
    override fun applyState(activityInfo: ActivityInfo, view: IActivityVideoView) {
        logState("showPlayingState")
        view.hideDownloadProgress()

        // Cardio activities without video keep their controls while playing; all other activities
        // hide them.
        if (!activityInfo.activityDefinition.isCardioWithoutVideo) {
            view.hideVideoControls()
        }
        view.showPauseButton()
    }
}
