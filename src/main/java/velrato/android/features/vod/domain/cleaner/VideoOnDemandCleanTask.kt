/*
 * Clears what VideoOnDemandDataMapper.replaceAll writes: every table row and the option sets under
 * the preference prefix. It also clears the sync timestamp of the on-demand option.
 */
package velrato.android.features.vod.domain.cleaner

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import velrato.android.features.vod.domain.db.VideoOnDemandVideoTable
import javax.inject.Inject

/** Removes the club's on-demand videos, their filter options and their sync time. */
class VideoOnDemandCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var videoOnDemandDataMapper: VideoOnDemandDataMapper

    suspend fun clean() {
        object : AsyncDatabaseTransaction() {
            /**
             * A null where clause and null arguments delete every row.
             */
            override fun execute(): Int = database.delete(VideoOnDemandVideoTable.tableName, null, null)
        }.execute()
        // The prefix covers the four option keys that replaceAll writes.
        VelratoAppBase.prefs.removeKeysWithPrefix("video_on_demand.")
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.VIDEO_ON_DEMAND)
    }
}
