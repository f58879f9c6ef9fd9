/*
 * Retrofit interface for posts on the v0 API: reading a message, posting to a user or a group,
 * deleting, and paging the message lists of a user or a group. Each call returns the raw Response,
 * so callers such as MessageRequester check the status. The write and delete calls leave the
 * answer body unparsed.
 */
package velrato.android.common.domain.api.message.client

import velrato.android.common.domain.api.message.requestbody.MessagePutRequestBody
import velrato.android.common.domain.api.message.respone.FullMessageResponse
import velrato.android.common.domain.api.message.respone.MessageGetResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Messages (posts) to users and groups, v0 API.
 */
interface MessageApiClient {

    /**
     * Reuses MessageGetResponse, whose result is a list, for a single message.
     */
    @GET("message/{message_id}")
    suspend fun getMessage(@Path("message_id") messageId: Int): Response<MessageGetResponse>

    /**
     * The same message with its text in full, where the stream sends it shortened.
     */
    @GET("message/{message_id}")
    suspend fun getFullMessageString(
        @Path("message_id") messageId: Int,
        @Query("full_message") fullMessage: Int = 1
    ): Response<FullMessageResponse>

    /**
     * Posting is a PUT to the recipient's message path. act_as_club sends the club id, and the
     * image names in the body come from an earlier image upload.
     */
    @PUT("user/{user_id}/message")
    suspend fun postMessageToUser(
        @Body body: MessagePutRequestBody,
        @Path("user_id") userId: Int,
        @Query("act_as_club") clubId: Long
    ): Response<ResponseBody>

    @PUT("group/{group_id}/message")
    suspend fun postMessageToGroup(
        @Body body: MessagePutRequestBody,
        @Path("group_id") groupId: Int,
        @Query("act_as_club") clubId: Long
    ): Response<ResponseBody>

    /**
     * Takes a Long id, while getMessage takes an Int.
     */
    @DELETE("message/{message_id}")
    suspend fun deleteMessage(@Path("message_id") messageId: Long): Response<ResponseBody>

    /**
     * content_type narrows the user's messages by the given id string, while prm_max and prm_page
     * page them.
     */
    @GET("user/{user_id}/message")
    suspend fun getUserMessages(
        @Path("user_id") userId: Int,
        @Query("act_as_club") clubId: Long,
        @Query("content_type") contentTypeId: String,
        @Query("prm_max") maxResults: Int,
        @Query("prm_page") page: Int
    ): Response<MessageGetResponse>

    /**
     * Same paging as getUserMessages but with no content filter; MessageRequester passes the club
     * from UserDetails as actAsClub.
     */
    @GET("group/{group_id}/message")
    suspend fun getGroupMessages(
        @Path("group_id") groupId: Int,
        @Query("act_as_club") actAsClub: Long,
        @Query("prm_max") pageSize: Int,
        @Query("prm_page") page: Int
    ): Response<MessageGetResponse>
}
