package velrato.android.common.domain.api.userprofile.client

import velrato.android.common.domain.api.socialupdate.requestbody.LikeRequestBody
import velrato.android.common.domain.api.userprofile.jsonmodel.FollowRequestBody
import velrato.android.common.domain.api.userprofile.response.UserProfileGetResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Community profiles of users: read one, follow or like a user.
 */
interface UserProfileApiClient {

    /**
     * timestamp (seconds) is the moment that the totals of the profile are counted up to.
     */
    @GET("user/{user_id}/profile")
    suspend fun getUserProfile(
        @Path("user_id") userId: Int,
        @Query("timestamp") timestamp: Long
    ): Response<UserProfileGetResponse>

    @PUT("user/{user_id}/follow")
    suspend fun followUser(
        @Path("user_id") userId: Int,
        @Query("act_as_user") currentUserId: Int,
        @Body body: FollowRequestBody
    ): Response<ResponseBody>

    @PUT("user/{user_id}/like")
    suspend fun likeUser(@Path("user_id") userId: Int, @Body body: LikeRequestBody): Response<ResponseBody>
}
