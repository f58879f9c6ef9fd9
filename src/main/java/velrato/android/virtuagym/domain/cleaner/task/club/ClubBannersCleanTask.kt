package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.banner.BannerDataMapper
import velrato.android.common.domain.db.banner.BannerTable
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Removes the club banners and resets their sync time, so the next club's banners come in whole. */
class ClubBannersCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var bannerDataMapper: BannerDataMapper

    suspend fun clean() {
        object : AsyncDatabaseTransaction() {
            override fun execute(): Int = database.delete(BannerTable.tableName, null, null)
        }.execute()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.BANNER)
    }
}
