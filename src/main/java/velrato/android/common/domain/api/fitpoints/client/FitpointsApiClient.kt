package velrato.android.common.domain.api.fitpoints.client

import velrato.android.common.domain.api.fitpoints.jsonmodel.FitpointsRequestBody
import velrato.android.common.domain.api.fitpoints.jsonmodel.LeaderboardEntryJsonModel
import velrato.android.common.domain.api.fitpoints.response.FitpointsGetResponse
import velrato.android.networking.api.response.GetResponseWithDataList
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
    suspend fun postFitpoints(@Body body: FitpointsRequestBody): Response<FitpointsGetResponse>

    @DELETE("fitpoints/{uuid}")
    suspend fun deleteFitpointsForTrainingSession(@Path("uuid") trainingSessionId: String): Response<ResponseBody>

    @GET("fitpoints/{uuid}")
    suspend fun getFitPointsForTrainingSession(
        @Path("uuid") trainingSessionId: String,
        @Query("user_id") userId: Int
    ): Response<FitpointsGetResponse>

    /**
     * One page (of up to limit entries) of a club's leaderboard for the period of dateKey; the
     * leaderboard view model asks for its pages by number.
     */
    @GET("clubs/{club_id}/leaderboard")
    suspend fun getLeaderboard(
        @Path("club_id") clubId: Long,
        @Query("date_key") dateKey: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Response<GetResponseWithDataList<LeaderboardEntryJsonModel>>

    /** The user's own entry; Retrofit takes path parameters before query ones, so the user is a query parameter. */
    @GET("leaderboards/{leaderboard_id}/user")
    suspend fun getUserLeaderboardEntry(
        @Path("leaderboard_id") leaderboardId: Long,
        @Query("date_key") dateKey: String?,
        @Query("user_id") userId: Long
    ): Response<GetResponseWithDataList<LeaderboardEntryJsonModel>>
}
