/*
 * Wipes the stored plan instances and then the PLAN_INSTANCE timestamp, which
 * PlanInstanceRequester.get reads as its syncFrom value for the next fetch.
 */
package velrato.android.activity_core.domain.cleaner

import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Removes the user's stored plan instances and their sync timestamp. */
class PlanInstanceCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    /**
     * The rows go first, so a failing deleteAll leaves the timestamp untouched.
     */
    suspend fun clean() {
        planInstanceDataMapper.deleteAll()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.PLAN_INSTANCE)
    }
}
