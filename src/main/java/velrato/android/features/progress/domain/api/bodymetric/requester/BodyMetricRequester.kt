package velrato.android.features.progress.domain.api.bodymetric.requester

import retrofit2.Response
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.api.bodymetric.client.BodyMetricApiClient
import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.BodyMetricResponse
import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.BodyMetricsResponse
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import javax.inject.Inject

/** Fetches and sends body metrics; a metric goes to the member it targets, else to the user. */
open class BodyMetricRequester @Inject constructor() {

    @Inject
    lateinit var bodyMetricMapper: BodyMetricMapper

    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    val apiClient: Lazy<BodyMetricApiClient> = lazy { monolithRetrofitFactory.createRetrofit().create(BodyMetricApiClient::class.java) }

    suspend fun putBodyMetric(bodyMetric: BodyMetric): Response<BodyMetricResponse> =
        apiClient.value.putBodyMetric(bodyMetric.target ?: UserDetails.getUserId().toLong(), bodyMetricMapper.toJsonModel(bodyMetric))

    /** One page of the metrics of the user changed since syncFrom (millis). */
    suspend fun getBodyMetrics(userId: Long, syncFrom: Long, page: Int): Response<BodyMetricsResponse> =
        apiClient.value.getBodyMetrics(userId, syncFrom, page)
}
