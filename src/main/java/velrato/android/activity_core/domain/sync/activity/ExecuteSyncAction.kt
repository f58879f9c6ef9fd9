/*
 * Runs a full activity sync: invoking it suspends until the wrapper's activitySyncTask finishes
 * sync.
 */
package velrato.android.activity_core.domain.sync.activity

@Suppress("DEPRECATION")
internal class ExecuteSyncAction(
        private val wrapper: ActivitySyncTaskWrapper
) {
    @Suppress("unused")
    suspend operator fun invoke() {
        wrapper.activitySyncTask.sync()
    }
}
