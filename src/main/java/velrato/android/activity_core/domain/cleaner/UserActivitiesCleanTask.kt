/*
 * Wipes the stored activities through the data mapper, then clears the ACTIVITY sync timestamp, so
 * the local rows and their sync point are reset together.
 */
package velrato.android.activity_core.domain.cleaner

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Removes the user's stored activities and their sync timestamp. */
class UserActivitiesCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * If deleteAll throws, the ACTIVITY timestamp is not cleared.
     */
    suspend fun clean() {
        activityDataMapper.deleteAll()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY)
    }
}
