package velrato.android.common.domain.api.trainingsession.client

import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel
import velrato.android.common.domain.api.trainingsession.response.TrainingSessionGetResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Training sessions on the microservices backend: a user's sessions changed since a time, page by
 * page, and a session stored (created, changed or marked deleted) under its guid.
 */
interface TrainingSessionApiClient {

    @GET("training-sessions")
    suspend fun getTrainingSessions(
        @Query("user_id") userId: Int,
        @Query("updated_after") updatedAfter: Long,
        @Query("page") page: Int,
    ): Response<TrainingSessionGetResponse>

    @PUT("training-sessions/{guid}")
    suspend fun putTrainingSession(
        @Path("guid") guid: String,
        @Body body: TrainingSessionJsonModel,
    ): Response<ResponseBody>
}
