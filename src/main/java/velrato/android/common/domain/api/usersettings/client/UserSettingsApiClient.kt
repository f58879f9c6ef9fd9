/*
 * Retrofit declaration of a user's settings by user id; both calls return the raw Response, so an
 * error status does not throw.
 */
package velrato.android.common.domain.api.usersettings.client

import velrato.android.common.domain.api.usersettings.response.UserSettingsGetResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The user's settings (notifications, avatar type, nutrition), v0 API.
 */
interface UserSettingsApiClient {

    @GET("user/{user_id}/settings")
    suspend fun get(@Path("user_id") userId: Int): Response<UserSettingsGetResponse>

    /**
     * The map is sent as a JSON object of setting names to integer values.
     */
    @PUT("user/{user_id}/settings")
    suspend fun put(@Path("user_id") userId: Int, @Body body: Map<String, Int>): Response<ResponseBody>
}
