/*
 * Declares Retrofit suspend calls for challenges: one by id, and pages found by search text or by
 * joined status; each returns the raw Response, so callers check the status and body themselves.
 */
package velrato.android.virtuagym.domain.api.challenge.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.virtuagym.domain.api.challenge.response.ChallengeApiResponse
import velrato.android.virtuagym.domain.api.challenge.response.ChallengesApiResponse

/** Club and community challenges, v1 API. */
interface ChallengesApiClient {

    /**
     * userId is a Long here but an Int in getBySearchQuery.
     */
    @GET("challenge/{challenge_id}")
    suspend fun getById(
        @Path("challenge_id") challengeId: Long,
        @Query("club_id") clubId: Int,
        @Query("user_id") userId: Long
    ): Response<ChallengeApiResponse>

    /**
     * Pages by offset and limit; q is the search text.
     */
    @GET("challenge")
    suspend fun getBySearchQuery(
        @Query("user_id") userId: Int,
        @Query("timestamp") timestamp: Long,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("q") query: String
    ): Response<ChallengesApiResponse>

    /**
     * Same path as getJoinedForOtherUser, differing only by the absent user_id query.
     */
    @GET("club/{club_id}/challenge/joined")
    suspend fun getJoinedForLoggedInUser(
        @Path("club_id") clubId: Int,
        @Query("limit") limit: Int,
        @Query("q") query: String
    ): Response<ChallengesApiResponse>

    @GET("club/{club_id}/challenge/joined")
    suspend fun getJoinedForOtherUser(
        @Path("club_id") clubId: Int,
        @Query("user_id") userId: Long,
        @Query("limit") limit: Int,
        @Query("q") query: String
    ): Response<ChallengesApiResponse>
}
