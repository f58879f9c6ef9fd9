/*
 * Sends local activity changes through the wrapper's task; invoke is not an operator, so call it
 * by name.
 */
package velrato.android.activity_core.domain.sync.activity

@Suppress("DEPRECATION")
internal class SendLocalChangesAction(
    private val wrapper: ActivitySyncTaskWrapper
) {
    @Suppress("unused")
    suspend fun invoke() {
        wrapper.activitySyncTask.sendLocalChanges()
    }

}
