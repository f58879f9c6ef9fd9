/*
 * Declares Retrofit suspend endpoints that read, create, update and delete plan instances, always
 * under the given user's path. Each returns the raw Response for the caller to check.
 */
package velrato.android.activity_core.domain.api.planinstance.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.planinstance.jsonmodel.PlanInstanceJsonModel
import velrato.android.activity_core.domain.api.planinstance.response.PlanInstanceGetResponse

/** A user's plan instances on the monolith API; sync_from is in seconds since the epoch. */
interface PlanInstanceApiClient {

    @GET("user/{user_id}/plan/instance")
    suspend fun get(
        @Path("user_id") userId: Long,
        @Query("sync_from") syncFrom: Long
    ): Response<PlanInstanceGetResponse>

    /**
     * Creation answers with the same type as get, so the created instance is read from the same
     * list shape.
     */
    @POST("user/{user_id}/plan/instance")
    suspend fun create(
        @Path("user_id") userId: Long,
        @Body planInstance: PlanInstanceJsonModel
    ): Response<PlanInstanceGetResponse>

    /**
     * id is the server's id for the instance; the whole model is sent, and no body comes back.
     */
    @PUT("user/{user_id}/plan/instance/{id}")
    suspend fun update(
        @Path("user_id") userId: Long,
        @Path("id") id: Long,
        @Body planInstance: PlanInstanceJsonModel
    ): Response<Void>

    /**
     * Needs both ids in the path; success shows only in the status.
     */
    @DELETE("user/{user_id}/plan/instance/{id}")
    suspend fun delete(
        @Path("user_id") userId: Long,
        @Path("id") id: Long
    ): Response<Void>
}
