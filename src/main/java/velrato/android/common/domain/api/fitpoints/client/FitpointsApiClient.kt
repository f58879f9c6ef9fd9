package velrato.android.common.domain.api.fitpoints.client

import velrato.android.common.domain.api.fitpoints.jsonmodel.FitpointsRequestBody
import velrato.android.common.domain.api.fitpoints.response.FitpointsGetResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The fitpoints microservice: points earned by training sessions, and the leaderboards.
 */
interface FitpointsApiClient {

    @POST("fitpoints")
    suspend fun postFitpoints(@Body body: FitpointsRequestBody): Response<ResponseBody>

    @DELETE("fitpoints/{uuid}")
    suspend fun deleteFitpointsForTrainingSession(@Path("uuid") trainingSessionId: String): Response<ResponseBody>

    @GET("fitpoints/{uuid}")
    suspend fun getFitPointsForTrainingSession(
        @Path("uuid") trainingSessionId: String,
        @Query("user_id") userId: Int
    ): Response<FitpointsGetResponse>
}
