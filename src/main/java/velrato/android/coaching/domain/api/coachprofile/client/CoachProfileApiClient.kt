package velrato.android.coaching.domain.api.coachprofile.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.coaching.domain.api.coachprofile.response.CoachProfileGetResponse

/**
 * Coach profiles: the signed-in coach's own profile in a club, and another coach's profile.
 */
interface CoachProfileApiClient {

    @GET("user/{user_id}/coachprofile")
    suspend fun getCoachProfile(
        @Path("user_id") userId: Int,
        @Query("club_id") clubId: Long,
        @Query("check_level") checkLevel: Boolean
    ): Response<CoachProfileGetResponse>

    @GET("user/{user_id}/coachprofile/{coach_id}")
    suspend fun getCoachProfileDetail(
        @Path("user_id") userId: Int,
        @Path("coach_id") coachId: Long,
        @Query("check_level") checkLevel: Boolean
    ): Response<CoachProfileGetResponse>
}
