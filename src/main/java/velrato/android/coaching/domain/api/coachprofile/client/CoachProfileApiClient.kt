/*
 * Declares the Retrofit endpoints for coach profiles, all under a user id path that is an Int
 * here, while coach and club ids are Long. Reads return a CoachProfileGetResponse whose result may
 * be null; create and update send the same request body and leave the answer unparsed.
 */
package velrato.android.coaching.domain.api.coachprofile.client

import retrofit2.Response
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.coaching.domain.api.coachprofile.response.CoachProfileGetResponse
import velrato.android.coaching.domain.api.coachprofile.requestbody.CoachProfileRequestBody

/**
 * Coach profiles: the signed-in coach's own profile in a club, and another coach's profile.
 */
interface CoachProfileApiClient {

    /**
     * Names the club in the query rather than the path; checkLevel is sent unchanged as the
     * check_level query value.
     */
    @GET("user/{user_id}/coachprofile")
    suspend fun getCoachProfile(
        @Path("user_id") userId: Int,
        @Query("club_id") clubId: Long,
        @Query("check_level") checkLevel: Boolean
    ): Response<CoachProfileGetResponse>

    /**
     * Another coach is addressed by coach id in the path, under the asking user's id.
     */
    @GET("user/{user_id}/coachprofile/{coach_id}")
    suspend fun getCoachProfileDetail(
        @Path("user_id") userId: Int,
        @Path("coach_id") coachId: Long,
        @Query("check_level") checkLevel: Boolean
    ): Response<CoachProfileGetResponse>

    @POST("user/{user_id}/coachprofile")
    suspend fun createCoachProfile(
        @Path("user_id") userId: Int,
        @Body body: CoachProfileRequestBody
    ): Response<ResponseBody>

    @PUT("user/{user_id}/coachprofile")
    suspend fun updateCoachProfile(
        @Path("user_id") userId: Int,
        @Body body: CoachProfileRequestBody
    ): Response<ResponseBody>
}
