/*
 * Three GET endpoints fetch the definitions changed since sync_from, each from a different source
 * and without paging. Each returns the raw Response, so the caller checks the status itself.
 */
package velrato.android.activity_core.domain.api.activitydefinition.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.activitydefinition.response.ActivityDefinitionGetResponse

/** Activity definitions on the monolith API: the user's own, the platform's and the club's. */
interface ActivityDefinitionApiClient {

    @GET("activity/definition/mine")
    suspend fun getMine(@Query("sync_from") syncFrom: Long): Response<ActivityDefinitionGetResponse>

    /**
     * Takes the same query and gives the same answer type as getMine and getClub; only the path
     * differs.
     */
    @GET("activity/definition")
    suspend fun getPlatformn(@Query("sync_from") syncFrom: Long): Response<ActivityDefinitionGetResponse>

    @GET("activity/definition/club")
    suspend fun getClub(@Query("sync_from") syncFrom: Long): Response<ActivityDefinitionGetResponse>
}
