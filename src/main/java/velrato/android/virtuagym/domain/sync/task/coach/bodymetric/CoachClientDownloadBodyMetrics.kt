package velrato.android.virtuagym.domain.sync.task.coach.bodymetric

import velrato.android.coaching.domain.api.client.requester.CoachClientBodyMetricRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.features.progress.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import javax.inject.Inject

/**
 * Downloads the body metrics of the selected coach client changed since the client's last body
 * metric sync and stores them with the client as their target.
 */
class CoachClientDownloadBodyMetrics @Inject constructor() {

    @Inject lateinit var bodyMetricRequester: BodyMetricRequester
    @Inject lateinit var bodyMetricDataMapper: BodyMetricDataMapper
    @Inject lateinit var coachClientBodyMetricRequester: CoachClientBodyMetricRequester

    lateinit var coachClient: CoachClient

    /** The number of body metrics stored. */
    suspend fun download(): Int {
        val userId = coachClient.userId ?: return 0
        val startedAt = Timestamp.now()
        val since = CoachClientSyncTimestampTracker.loadTimestamp(CoachClientSyncTimestampTracker.Options.BODY_METRIC, userId)
        coachClientBodyMetricRequester.coachClient = coachClient
        val bodyMetrics = coachClientBodyMetricRequester.getModifiedSince(since)
        // As for the member's own metrics: rows of these remote ids go, the ones not deleted come back.
        bodyMetricDataMapper.deleteByRemoteId(bodyMetrics)
        val stored = bodyMetricDataMapper.insertAll(bodyMetrics.filterNot { it.deleted })
        CoachClientSyncTimestampTracker.saveTimestamp(CoachClientSyncTimestampTracker.Options.BODY_METRIC, userId, startedAt)
        return stored
    }
}
