/*
 * Declares Retrofit calls on one challenge, each addressed by its id in the path. Join and leave
 * return Response<Void>, so only the HTTP status tells whether they worked.
 */
package velrato.android.common.domain.api.challenge.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.domain.api.challenge.response.ChallengeLeaderboardApiResponse

/**
 * Challenges, v0 API: joining and leaving a challenge, and its leaderboard.
 */
interface ChallengeApiClient {

    @PUT("challenge/{challenge_id}/join")
    suspend fun join(@Path("challenge_id") challengeId: Long): Response<Void>

    @PUT("challenge/{challenge_id}/leave")
    suspend fun leave(@Path("challenge_id") challengeId: Long): Response<Void>

    /**
     * ranking_type, page and limit go out as query parameters; the values they accept are fixed by
     * the server, not here.
     */
    @GET("challenge/{challenge_id}/leaderboard")
    suspend fun getLeaderboard(
        @Path("challenge_id") challengeId: Long,
        @Query("ranking_type") rankingType: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Response<ChallengeLeaderboardApiResponse>
}
