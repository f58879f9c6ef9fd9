package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.model.activity.Activity

/**
 *  A no-op delete callback that ignores the given activity.
 */
internal class NoOpDeleteCallback : suspend (Activity) -> Unit {
    /**
     * Lets a caller of the batch actions skip per-activity handling on delete.
     */
    override suspend operator fun invoke(activity: Activity) {}
}
