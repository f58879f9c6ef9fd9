package velrato.android.features.progress.domain.cleaner

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import javax.inject.Inject

/** Removes the user's body metrics and their sync time at logout, so the next user downloads anew. */
class UserBodyMetricsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    suspend fun clean() {
        bodyMetricDataMapper.deleteAll()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC)
    }
}
