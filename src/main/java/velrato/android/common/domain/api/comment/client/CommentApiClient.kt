/*
 * Retrofit client for comments on two kinds of parent, messages and social updates. Each GET lists
 * at most prm_max comments of one parent as a CommentGetResponse. Each PUT, whether it adds a
 * comment or sets a like, returns the raw body.
 */
package velrato.android.common.domain.api.comment.client

import velrato.android.common.domain.api.comment.requestbody.CommentLikeRequestBody
import velrato.android.common.domain.api.comment.requestbody.CommentRequestBody
import velrato.android.common.domain.api.comment.response.CommentGetResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Comments on messages and social updates, v0 API.
 */
interface CommentApiClient {

    @GET("message/{message_id}/comment")
    suspend fun getMessageComments(
        @Path("message_id") messageRemoteId: Int,
        @Query("prm_max") maxResults: Int
    ): Response<CommentGetResponse>

    @GET("socialupdate/{id}/comment")
    suspend fun getSocialUpdateComments(
        @Path("id") id: Int,
        @Query("prm_max") maxResults: Int
    ): Response<CommentGetResponse>

    /**
     * The id here is the comment's own id, not the id of its parent.
     */
    @PUT("comment/{id}/like")
    suspend fun likeComment(@Path("id") id: Long, @Body body: CommentLikeRequestBody): Response<ResponseBody>

    /**
     * Adding a comment uses PUT on the same path that the list call reads with GET.
     */
    @PUT("message/{message_id}/comment")
    suspend fun putMessageComment(@Path("message_id") id: Int, @Body body: CommentRequestBody): Response<ResponseBody>

    @PUT("socialupdate/{id}/comment")
    suspend fun putSocialUpdateComment(@Path("id") id: Long, @Body body: CommentRequestBody): Response<ResponseBody>
}
