/*
 * Declares Retrofit suspend endpoints that read, store and delete activity instances, one at a
 * time or in batches. Each call returns the raw Response, so a non-2xx answer arrives as a
 * Response to check, not as an exception. Reads are paged by limit and page from a sync_from time.
 * Each put names the distance and weight units that the body's values are in.
 */
package velrato.android.activity_core.domain.api.activity.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonBatchDeleteRequestBody
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonBatchRequestBody
import velrato.android.activity_core.domain.api.activity.response.ActivityDeleteBatchResponse
import velrato.android.activity_core.domain.api.activity.response.ActivityGetResponse
import velrato.android.activity_core.domain.api.activity.response.ActivityPutBatchResponse
import velrato.android.activity_core.domain.api.activity.response.ActivityPutResponse

/**
 * The user's activity instances on the monolith API. The puts take the user as a query parameter:
 * Retrofit wants path parameters before query ones, and the callers give the user after the units.
 */
interface ActivityApiClient {

    /**
     * Unlike getForUser, no user id goes into the path, so this reads the caller's own instances.
     */
    @GET("activity/instance")
    suspend fun get(
        @Query("sync_from") timestamp: Long,
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Response<ActivityGetResponse>

    /** The activity instances of another user, such as a coach's client. */
    @GET("user/{user_id}/activity/instance")
    suspend fun getForUser(
        @Path("user_id") userId: Long,
        @Query("sync_from") timestamp: Long,
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Response<ActivityGetResponse>

    /**
     * Stores an activity the server has no id for yet; the new id comes back in
     * ActivityPutResponse.result, which may be null, so callers check it before use.
     */
    @PUT("activity/instance")
    suspend fun putUnsynced(
        @Query("distance_unit") distanceUnit: String,
        @Query("weight_unit") weightUnit: String,
        @Query("user_id") userId: Int,
        @Body activity: ActivityJsonModel
    ): Response<ActivityPutResponse>

    /**
     * Updates an instance the server already holds under id; the answer has no body, so only its
     * status tells the outcome.
     */
    @PUT("activity/instance/{id}")
    suspend fun putUpdated(
        @Path("id") id: Long,
        @Query("distance_unit") distanceUnit: String,
        @Query("weight_unit") weightUnit: String,
        @Query("user_id") userId: Int,
        @Body activity: ActivityJsonModel
    ): Response<Void>

    /**
     * Retrofit fills path parameters by name, not by argument order, so id and user_id land in the
     * right place even though they are declared in reverse. A null serverId leaves act_inst_id out
     * of the query.
     */
    @DELETE("user/{user_id}/activity/instance/{id}")
    suspend fun delete(
        @Path("id") id: Long,
        @Path("user_id") userId: Int,
        @Query("act_inst_id") serverId: String?
    ): Response<Void>

    /**
     * One call stores many activities; the answer lists stored ids and errors by client_id, so a
     * single call can store some activities and reject others.
     */
    @PUT("activity/instance/batch")
    suspend fun putBatch(
        @Query("distance_unit") distanceUnit: String,
        @Query("weight_unit") weightUnit: String,
        @Query("user_id") userId: Int,
        @Body body: ActivityJsonBatchRequestBody
    ): Response<ActivityPutBatchResponse>

    /**
     * A POST carries the activities to remove in its body; here the user sits in the path, unlike
     * in the puts.
     */
    @POST("user/{user_id}/activity/instance/batch/delete")
    suspend fun deleteBatch(
        @Path("user_id") userId: Int,
        @Body body: ActivityJsonBatchDeleteRequestBody
    ): Response<ActivityDeleteBatchResponse>
}
