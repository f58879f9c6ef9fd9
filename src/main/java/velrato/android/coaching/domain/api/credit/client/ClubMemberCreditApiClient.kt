/*
 * Declares the Retrofit endpoints for a club member's credits. The list is read under user and
 * member ids. A credit's history is read and changed at one path under member and credit id: GET
 * returns the history items, while POST adds a change and leaves the answer unparsed.
 */
package velrato.android.coaching.domain.api.credit.client

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import velrato.android.coaching.domain.api.credit.response.ClubMemberCreditChangeRequestBody
import velrato.android.coaching.domain.api.credit.response.ClubMemberCreditHistoryResponse
import velrato.android.coaching.domain.api.credit.response.ClubMemberCreditsResponse

/**
 * A club member's credits on the server: the credit products, each one's history, and changes of
 * a balance.
 */
interface ClubMemberCreditApiClient {

    /**
     * userId is an Int while memberId is a Long, as the requester passes them through.
     */
    @GET("user/{user_id}/member/{member_id}/credits")
    suspend fun getCredits(
        @Path("user_id") userId: Int,
        @Path("member_id") memberId: Long
    ): Response<ClubMemberCreditsResponse>

    @GET("member/{member_id}/credits/{credit_id}/history")
    suspend fun getCreditHistory(
        @Path("member_id") memberId: Long,
        @Path("credit_id") creditId: Long
    ): Response<ClubMemberCreditHistoryResponse>

    @POST("member/{member_id}/credits/{credit_id}/history")
    suspend fun changeCredits(
        @Path("member_id") memberId: Long,
        @Path("credit_id") creditId: Long,
        @Body body: ClubMemberCreditChangeRequestBody
    ): Response<ResponseBody>
}
