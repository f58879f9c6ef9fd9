/*
 * Sets the contract every video view state follows: applyState pushes one state onto the view for
 * a given activity.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.model.state

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView

internal interface State {
    fun applyState(activityInfo: ActivityInfo, view: IActivityVideoView)

    /**
     * Tags the message with the implementing class's simple name, such as
     * ActivityVideoViewStatePaused, for both Logger calls.
     */
    fun logState(message: String) {
        Logger.log(message, this::class.java.simpleName)
        Logger.record("${this::class.java.simpleName} : $message")
    }
}
