package velrato.android.common.domain.api.supportaccess.client

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT

/**
 * Support staff's access to the current user's account: read, grant and revoke. The answers
 * carry `result.granted_until` (seconds), null or absent while no access is granted.
 */
interface SupportAccessApiClient {

    @GET("user/current/support_access")
    suspend fun get(): Response<ResponseBody>

    @PUT("user/current/support_access")
    suspend fun grant(): Response<ResponseBody>

    @DELETE("user/current/support_access")
    suspend fun revoke(): Response<ResponseBody>
}
