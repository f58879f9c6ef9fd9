package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.model.activity.Activity

/**
 *  A no-op put callback that ignores the given activity.
 */
internal class NoOpPutCallback : suspend (Activity) -> Unit {
    /**
     * Lets a caller of the batch put action skip per-activity handling.
     */
    override suspend operator fun invoke(activity: Activity) {}
}
