package velrato.android.features.progress.domain.sync.bodymetric

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.progress.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import javax.inject.Inject

/**
 * Downloads the user's body metrics changed since the last download, page by page, and stores
 * them: a metric that the server reports deleted is removed, any other replaces its stored row.
 * The download time is kept only once every page is stored.
 */
class DownloadBodyMetrics @Inject constructor() {

    @Inject
    lateinit var bodyMetricRequester: BodyMetricRequester

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    suspend fun execute() {
        val startTime = Timestamp.now()
        val syncFrom = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC).getMillis()
        val userId = UserDetails.getUserId().toLong()
        var page = 1
        while (true) {
            val response = bodyMetricRequester.getBodyMetrics(userId, syncFrom, page)
            val body = response.body()
            if (!response.isSuccessful || body == null) return
            val metrics = bodyMetricRequester.bodyMetricMapper.fromJsonModels(body.result)
            bodyMetricDataMapper.deleteByRemoteId(metrics)
            bodyMetricDataMapper.insertAll(metrics.filterNot { it.deleted })
            val pagination = body.pagination
            if (pagination == null || pagination.page * pagination.per_page >= pagination.total_results) break
            page++
        }
        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC, startTime)
    }
}
