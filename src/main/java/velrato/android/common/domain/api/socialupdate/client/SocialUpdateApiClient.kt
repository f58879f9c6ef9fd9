/*
 * Retrofit interface whose suspend calls read social update lists and set likes, each returning
 * the raw Retrofit Response for the caller to check. The list endpoints take maxResults as prm_max
 * and page as prm_page, and getUserSocialUpdates also narrows by club and by a content type id.
 */
package velrato.android.common.domain.api.socialupdate.client

import velrato.android.common.domain.api.socialupdate.requestbody.LikeRequestBody
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateGetResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Social updates (stream items) of the monolith v0 API.
 */
interface SocialUpdateApiClient {

    /**
     * The stream filters that the community screen offers, in the order of its dropdown.
     */
    enum class ContentType(val id: String) {
        /**
         * The id string, not the enum name, is what the content_type query of getUserSocialUpdates
         * expects.
         */
        FOLLOWING("following"),
        YOU("you")
    }

    @GET("socialupdate/{id}")
    suspend fun getSocialUpdate(@Path("id") id: Long): Response<SocialUpdateGetResponse>

    @GET("challenge/{challenge_id}/socialupdate")
    suspend fun getChallengeSocialUpdates(
        @Path("challenge_id") challengeId: Long,
        @Query("prm_max") maxResults: Int,
        @Query("prm_page") page: Int
    ): Response<SocialUpdateGetResponse>

    @GET("club/{club_id}/member/{member_id}/socialupdate")
    suspend fun getCoachSocialUpdates(
        @Path("club_id") clubId: Long,
        @Path("member_id") coachMemberId: Long,
        @Query("prm_max") maxResults: Int,
        @Query("prm_page") page: Int
    ): Response<SocialUpdateGetResponse>

    /**
     * userId is an Int here; clubId is sent as act_as_club and contentTypeId as content_type.
     */
    @GET("user/{user_id}/socialupdate")
    suspend fun getUserSocialUpdates(
        @Path("user_id") userId: Int,
        @Query("act_as_club") clubId: Long,
        @Query("content_type") contentTypeId: String,
        @Query("prm_max") maxResults: Int,
        @Query("prm_page") page: Int
    ): Response<SocialUpdateGetResponse>

    /**
     * Social updates and messages are liked through separate paths with the same body; the answer
     * body is returned unparsed.
     */
    @PUT("socialupdate/{id}/like")
    suspend fun likeSocialUpdate(@Path("id") id: Int, @Body body: LikeRequestBody): Response<ResponseBody>

    @PUT("message/{id}/like")
    suspend fun likeMessage(@Path("id") id: Int, @Body body: LikeRequestBody): Response<ResponseBody>
}
