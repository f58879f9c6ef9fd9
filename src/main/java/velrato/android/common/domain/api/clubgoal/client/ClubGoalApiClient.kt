/*
 * Retrofit client for one club's goals; ClubGoalApiRepository passes the club id from UserDetails
 * and gets a ClubGoalApiResponse back.
 */
package velrato.android.common.domain.api.clubgoal.client

import velrato.android.common.domain.api.clubgoal.response.ClubGoalApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The goals of a club.
 */
interface ClubGoalApiClient {

    @GET("club/{club_id}/goal")
    suspend fun get(@Path("club_id") clubId: Long): Response<ClubGoalApiResponse>
}
