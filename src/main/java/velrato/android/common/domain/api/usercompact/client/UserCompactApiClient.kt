/*
 * Retrofit declaration of the paged user-list endpoints; Retrofit builds the implementation, fills
 * each braced path part from the @Path argument and appends the @Query arguments. Every call
 * returns the raw Response, so an HTTP error status arrives as a response to check rather than as
 * an exception.
 */
package velrato.android.common.domain.api.usercompact.client

import velrato.android.common.domain.api.usercompact.response.UserCompactGetResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Lists of users in their short form (name and avatar): followers, likers, group members, search.
 */
interface UserCompactApiClient {

    /**
     * prm_max is the page size and prm_page the page number, as in the other list calls here.
     */
    @GET("user/{user_id}/followers")
    suspend fun getFollowers(
        @Path("user_id") userId: Int,
        @Query("prm_max") pageSize: Int,
        @Query("prm_page") page: Int
    ): Response<UserCompactGetResponse>

    @GET("user/{user_id}/following")
    suspend fun getFollowings(
        @Path("user_id") userId: Int,
        @Query("prm_max") pageSize: Int,
        @Query("prm_page") page: Int
    ): Response<UserCompactGetResponse>

    /**
     * clubId goes out as act_as_club, next to the paging parameters.
     */
    @GET("group/{group_id}/member")
    suspend fun getGroupMembers(
        @Path("group_id") groupId: Int,
        @Query("act_as_club") clubId: Long,
        @Query("prm_max") pageSize: Int,
        @Query("prm_page") page: Int
    ): Response<UserCompactGetResponse>

    @GET("message/{message_id}/likers")
    suspend fun getMessageLikers(
        @Path("message_id") messageRemoteId: Int,
        @Query("prm_max") maxResults: Int,
        @Query("prm_page") page: Int
    ): Response<UserCompactGetResponse>

    @GET("socialupdate/{id}/likers")
    suspend fun getSocialUpdateLikers(
        @Path("id") updateRemoteId: Int,
        @Query("prm_max") maxResults: Int,
        @Query("prm_page") page: Int
    ): Response<UserCompactGetResponse>

    @GET("user/{user_id}/likers")
    suspend fun getUserLikers(
        @Path("user_id") userId: Int,
        @Query("prm_max") pageSize: Int,
        @Query("prm_page") page: Int
    ): Response<UserCompactGetResponse>

    /**
     * The query text is sent as q; Retrofit URL-encodes it, so the caller need not escape spaces
     * or symbols.
     */
    @GET("user/search")
    suspend fun searchUsers(
        @Query("q") query: String,
        @Query("prm_max") pageSize: Int,
        @Query("prm_page") page: Int
    ): Response<UserCompactGetResponse>
}
