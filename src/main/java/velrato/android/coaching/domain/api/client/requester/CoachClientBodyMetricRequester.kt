package velrato.android.coaching.domain.api.client.requester

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.progress.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import javax.inject.Inject

/** Fetches the body metrics of the coach's selected client instead of the signed-in user's. */
class CoachClientBodyMetricRequester @Inject constructor() : BodyMetricRequester() {

    /** The client whose body metrics are fetched; set before every request. */
    lateinit var coachClient: CoachClient

    /**
     * All of the client's body metrics changed since [since], page by page; a failed page
     * throws, so that the caller keeps its sync timestamp.
     */
    suspend fun getModifiedSince(since: Timestamp): List<BodyMetric> {
        val userId = coachClient.userId!!
        val metrics = mutableListOf<BodyMetric>()
        var page = 1
        while (true) {
            val response = getBodyMetrics(userId, since.getMillis(), page)
            val body = response.body()
            check(response.isSuccessful && body != null) { "client body metrics not fetched: ${response.code()}" }
            metrics += bodyMetricMapper.fromJsonModels(body.result)
            val pagination = body.pagination
            if (pagination == null || pagination.page * pagination.per_page >= pagination.total_results) break
            page++
        }
        return metrics
    }
}
