package velrato.android.common.domain.api.user.client

import velrato.android.common.domain.api.user.response.UserCurrentApiResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The logged-in user ("user/current") of the v0 API.
 */
interface UserCurrentApiClient {

    @GET("user/current")
    suspend fun getUserCurrent(
        @Query("last_updated") lastUpdated: String,
        @Query("app_id") appId: String?,
        @Query("app_version") appVersion: String?
    ): Response<UserCurrentApiResponse>

    @PUT("user/current")
    suspend fun putUserCurrent(@Body body: RequestBody): Response<ResponseBody>

    @PUT("user/current/email")
    suspend fun putUserCurrentEmail(@Body body: RequestBody): Response<ResponseBody>

    /**
     * The user as a member of the club app of club cmaId; deactivateGuid names the install that
     * gives its place to this one when the member has too many devices.
     */
    @GET("user/current")
    suspend fun getCMAUserCurrent(
        @Query("last_updated") lastUpdated: String,
        @Query("app_id") appId: String?,
        @Query("app_version") appVersion: String?,
        @Query("cma_id") cmaId: String,
        @Query("install_id") installId: String?,
        @Query("device_name") deviceName: String,
        @Query("deactivate_guid") deactivateGuid: String?
    ): Response<UserCurrentApiResponse>
}
