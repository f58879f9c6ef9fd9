package velrato.android.ui.activity.presentation.screen.activity.player._page.model

/**
 * Contains the state for a rest period inside an activity (in-between cardio exercises, strength reps and strength time sets)
 *
 * @property next Contains the next item that will be played.
 */
class ActivityRestPlaylistItem(
    val previousItem: ActivityPlaylistItem,
    val nextItem: ActivityPlaylistItem
) : ActivityPlaylistItem(nextItem.activityInfo) {
    val previous: ActivityPlaylistItem
        get() = previousItem
    val next: ActivityPlaylistItem
        get() = nextItem

    /**
     * Resets to [defaultSeconds]
     */
    override fun setCompleted(completed: Boolean) {
        // Marking completion also restores the full rest length, so the item can be played again.
        isFinished = completed
        remainingSeconds = defaultSeconds
    }

    /**
     * The initial amount of seconds that this rest period has.
     */
    val defaultSeconds: Int

    /**
     * The amount of seconds that are remaining until the rest period is considered over.
     */
    var remainingSeconds: Int

    init {
        // The rest length depends on the kind of item that came before the rest.
        defaultSeconds = when (previous) {
            is CardioActivityPlaylistItem -> {
                val activity = previous.activityInfo.activity!!
                val restPeriod = activity.restPeriod
                // A rest period of 0 is accepted as no rest; a null or negative value falls back
                // to the definition.
                if (restPeriod != null && restPeriod >= 0) {
                    restPeriod
                } else {
                    val definition = previous.activityInfo.definition
                    if (definition.hasRestPeriodAfterExercise) {
                        definition.restPeriodAfterExercise
                    } else {
                        // If neither the activity nor the definition gives a rest, it lasts 30
                        // seconds.
                        30
                    }
                }
            }

            is StrengthActivityPlaylistItem -> {
                val activity = previous.activityInfo.activity!!
                val setIndex = previous.setIndex
                // The activity's own set entry is used first; an index outside its sets falls back
                // to the definition's per-set rests.
                if (setIndex in activity.sets.indices) {
                    activity.sets[setIndex].position
                } else {
                    val activityInfo = previous.activityInfo.definition
                    if (activityInfo.hasRestAfterSet(setIndex)) {
                        activityInfo.restAfterSets!![setIndex]
                    } else {
                        // Same 30 second default as for cardio.
                        30
                    }
                }
            }

            else -> {
                // Any other previous item gets a rest of 0 seconds.
                0
            }
        }
        // The rest starts at its full length.
        remainingSeconds = defaultSeconds
    }
}
