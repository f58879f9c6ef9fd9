/*
 * Clears the stored body metric definitions. It deletes every definition row, then clears the
 * definitions' last sync timestamp through the base clean task.
 */
package velrato.android.features.progress.domain.cleaner

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import javax.inject.Inject

/** Removes the stored body metric definitions and their sync time. */
class BodyMetricDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var bodyMetricDefinitionDataMapper: BodyMetricDefinitionDataMapper

    /**
     * Suspends, so it must be called from a coroutine. The deletion finishes before the timestamp
     * is cleared.
     */
    suspend fun clean() {
        bodyMetricDefinitionDataMapper.deleteAll()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION)
    }
}
