package velrato.android.coaching.domain.api.client.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.coaching.domain.api.client.response.CoachClientGetResponse
import velrato.android.coaching.domain.api.client.response.CoachClientPostResponse

/**
 * The clients of a coach, page by page; the next page is asked for with the header the previous
 * page named.
 */
interface CoachClientApiClient {

    @GET("member/{coach_id}/clients")
    suspend fun get(
        @Path("coach_id") coachId: Long,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("coach_id") filterCoachId: Long,
        @HeaderMap headers: Map<String, String>
    ): Response<CoachClientGetResponse>

    /** Adds a member to the club, as a coach does for a new client; the answer holds the member. */
    @POST("club/{club_id}/member")
    suspend fun addMember(
        @Path("club_id") clubId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<CoachClientPostResponse>

    /** Updates the member record of a client; the body holds the fields that change. */
    @PUT("club/{club_id}/member/{member_id}")
    suspend fun updateMember(
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<CoachClientPostResponse>
}
