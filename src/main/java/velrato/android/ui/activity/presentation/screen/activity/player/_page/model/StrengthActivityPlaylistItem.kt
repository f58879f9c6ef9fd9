package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

/**
 * Contains the state for both activities on time and set or rep base modes
 */
open class StrengthActivityPlaylistItem(activityInfo: ActivityInfo, val setIndex: Int) : ActivityPlaylistItem(activityInfo) {
    /**
     * Resets to [targetReps]
     */
    final override fun setCompleted(completed: Boolean) {
        isFinished = completed
        // Marking completion also restores the reps, so the set can be played again.
        remainingReps = targetReps
    }

    /**
     * The default amount of reps that have to be achieved in order to complete this strength set
     */
    val targetReps: Int

    /**
     * The amount of reps that still have to be achieved in order to complete this strength set
     */
    var remainingReps: Int

    init {
        val activity = activityInfo.activity!!
        // A set that cannot be found gives 0 reps. For time-based sets this value is counted as
        // seconds.
        targetReps = activity.findStrengthSet(setIndex)?.value ?: 0
        remainingReps = targetReps
    }
}
