/*
 * Retrofit declarations of the per-user body metric endpoints: a paged GET of metrics changed
 * since a time, a PUT that stores one metric, and a DELETE by remote id. Each call suspends and
 * returns the raw Response, so callers check the status themselves.
 */
package velrato.android.features.progress.domain.api.bodymetric.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.BodyMetricJsonModel
import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.BodyMetricResponse
import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.BodyMetricsResponse

/** The body metrics of a user on the platform API (sync_from in milliseconds). */
interface BodyMetricApiClient {

    @GET("user/{user_id}/bodymetric")
    suspend fun getBodyMetrics(
        @Path("user_id") userId: Long,
        @Query("sync_from") syncFrom: Long,
        @Query("page") page: Int
    ): Response<BodyMetricsResponse>

    @PUT("user/{user_id}/bodymetric")
    suspend fun putBodyMetric(@Path("user_id") userId: Long, @Body bodyMetric: BodyMetricJsonModel): Response<BodyMetricResponse>

    /**
     * Path parameters bind by name, so the argument order can differ from their order in the URL.
     */
    @DELETE("user/{user_id}/bodymetric/{id}")
    suspend fun delete(@Path("id") remoteId: Long, @Path("user_id") userId: Long): Response<Void>
}
