package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.conversion.Duration

/**
 * Contains the state of a cardio activity: its full duration and the time still left to play.
 */
class CardioActivityPlaylistItem(activityInfo: ActivityInfo) : ActivityPlaylistItem(activityInfo) {

    /**
     * The duration that the activity asks for.
     */
    val defaultDuration: Duration = activityInfo.activity!!.duration

    val targetDuration: Duration
        get() = defaultDuration

    /**
     * The time still left until the activity is complete.
     */
    var remainingDuration: Duration = defaultDuration

    /**
     * Resets to [defaultDuration]
     */
    override fun setCompleted(completed: Boolean) {
        isFinished = completed
        remainingDuration = defaultDuration
    }
}
