/*
 * Retrofit declaration of a member's visit history, paged by offset and limit.
 */
package velrato.android.common.domain.api.visits.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.domain.api.visits.model.ClubMemberVisitsResponse

/**
 * A club member's visits (check-ins), newest first, page by page.
 */
interface ClubMemberVisitsApiClient {

    /**
     * offset counts the visits skipped: offset 20 with limit 20 asks for visits 21 to 40.
     */
    @GET("member/{member_id}/visits")
    suspend fun getVisits(
        @Path("member_id") memberId: Long,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Response<ClubMemberVisitsResponse>
}
