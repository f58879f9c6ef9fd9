/*
 * Declares the Retrofit endpoints for one club member, each addressed by club id and member id in
 * the path: reading the member's permission codes and connected coach member ids, and connecting
 * to or leaving a coach. Every call is a suspend function that returns the raw Response, so status
 * checks and error handling belong to the requesters that call it.
 */
package velrato.android.coaching.domain.api.clubmember.client

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import velrato.android.coaching.domain.api.clubmember.coaches.response.ClubMemberCoachesResponse
import velrato.android.coaching.domain.api.clubmember.permission.jsonmodel.MemberPermissionsResponse

/**
 * A club member's permissions and coaches: the member connects to a coach or leaves one.
 */
interface ClubMemberApiClient {

    @GET("club/{club_id}/member/{member_id}/permissions")
    suspend fun getPermissions(
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long
    ): Response<MemberPermissionsResponse>

    @GET("club/{club_id}/member/{member_id}/coaches")
    suspend fun getCoaches(
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long
    ): Response<ClubMemberCoachesResponse>

    /**
     * Connecting and leaving use the same path with PUT and DELETE. The coach is named by its
     * member id, and any answer body is left unparsed as ResponseBody.
     */
    @PUT("club/{club_id}/member/{member_id}/coaches/{coach_id}")
    suspend fun connectToCoach(
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long,
        @Path("coach_id") coachMemberId: Long
    ): Response<ResponseBody>

    @DELETE("club/{club_id}/member/{member_id}/coaches/{coach_id}")
    suspend fun leaveCoach(
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long,
        @Path("coach_id") coachMemberId: Long
    ): Response<ResponseBody>
}
