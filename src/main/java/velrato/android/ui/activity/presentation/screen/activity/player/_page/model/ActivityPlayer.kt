package velrato.android.ui.activity.presentation.screen.activity.player._page.model

/**
 * Plays one kind of playlist item (strength set, cardio, rest) with its timers and announcements.
 */
interface ActivityPlayer {

    /**
     * Resets the state of the player so that it can be used for another workout
     */
    fun reset()

    /**
     * Immediately stops the player and cancels its timers
     */
    fun stop()

    interface OnActivityFinishedListener {
        fun onActivityFinished()
    }
}
