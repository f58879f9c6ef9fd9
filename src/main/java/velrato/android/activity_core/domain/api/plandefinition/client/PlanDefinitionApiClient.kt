/*
 * Declares Retrofit suspend endpoints that list, fetch and delete plan definitions. Every call
 * returns the raw Response, so a non-2xx status is read from it, not thrown. The list calls page
 * by limit and page. The flags with_activities and show_platform_content are sent as Int values,
 * not booleans.
 */
package velrato.android.activity_core.domain.api.plandefinition.client

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.plandefinition.response.PlanDefinitionGetResponse

/** Plan definitions (workouts) on the monolith API; sync_from is in seconds since the epoch. */
interface PlanDefinitionApiClient {

    /**
     * A null clubId leaves club_id out of the query, while club always fills the path.
     */
    @GET("plan/definition/club/{club}")
    suspend fun getClub(
        @Path("club") club: String,
        @Query("sync_from") syncFrom: Long,
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("club_id") clubId: Long?,
        @Query("show_platform_content") showPlatformContent: Int
    ): Response<PlanDefinitionGetResponse>

    @GET("plan/definition/used")
    suspend fun getUsed(
        @Query("sync_from") syncFrom: Long,
        @Query("with_activities") withActivities: Int
    ): Response<PlanDefinitionGetResponse>

    @GET("plan/definition/mine")
    suspend fun getMine(
        @Query("sync_from") syncFrom: Long,
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("show_platform_content") showPlatformContent: Int
    ): Response<PlanDefinitionGetResponse>

    /**
     * Uses the list answer type, so the single plan arrives inside result.
     */
    @GET("plan/definition/{plan_id}")
    suspend fun getPlanDetails(@Path("plan_id") planId: Long): Response<PlanDefinitionGetResponse>

    @GET("plan/definition")
    suspend fun getPlatform(
        @Query("sync_from") syncFrom: Long,
        @Query("with_activities") withActivities: Int,
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Response<PlanDefinitionGetResponse>

    /**
     * Only the status tells whether it worked; Response<Void> carries no body.
     */
    @DELETE("plan/definition/{plan_id}")
    suspend fun deletePlan(@Path("plan_id") planId: Long): Response<Void>
}
