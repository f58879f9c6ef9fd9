/*
 * Retrofit interface for group search, a group's details, the groups a user has joined, and
 * membership changes. Each call is a suspend function returning the raw Response, so status checks
 * fall to callers such as GroupApiRepository.
 */
package velrato.android.common.domain.api.group.client

import velrato.android.common.domain.api.group.jsonmodel.GroupJoinRequestBody
import velrato.android.common.domain.api.group.response.GroupDetailResponse
import velrato.android.common.domain.api.group.response.GroupGetResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Community groups, v0 API.
 */
interface GroupApiClient {

    /**
     * A null query lists every group that the user may see.
     */
    @GET("group/search")
    suspend fun searchGroup(
        @Query("q") query: String?,
        @Query("prm_max") maxResults: Int,
        @Query("prm_page") page: Int,
        @Query("user_id") userId: Int,
        @Query("act_as_user") actAsUser: Int
    ): Response<GroupGetResponse>

    /**
     * The group id goes in the path and the user id as a query value.
     */
    @GET("group/{group_id}")
    suspend fun getGroupDetail(
        @Path("group_id") groupId: Long,
        @Query("user_id") userId: Int
    ): Response<GroupDetailResponse>

    /**
     * Reuses GroupGetResponse, the same list wrapper that search uses.
     */
    @GET("user/{user_id}/group")
    suspend fun getGroupJoined(@Path("user_id") userId: Int): Response<GroupGetResponse>

    /**
     * A PUT to the member path with the participation in the body; the answer comes back unparsed
     * as ResponseBody.
     */
    @PUT("group/{group_id}/member/{user_id}")
    suspend fun joinGroup(
        @Path("group_id") groupId: Long,
        @Path("user_id") userId: Int,
        @Body body: GroupJoinRequestBody
    ): Response<ResponseBody>
}
