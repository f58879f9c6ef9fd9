/*
 * Retrofit interface with a single suspend GET of system/settings; the Response wrapper lets
 * callers check the status before reading the settings.
 */
package velrato.android.common.domain.api.systemsettings.client

import velrato.android.common.domain.api.systemsettings.response.SystemSettingsResponse
import retrofit2.Response
import retrofit2.http.GET

/**
 * The platform's system settings. RetrofitApiClient creates it.
 */
interface SystemSettingsApiClient {

    @GET("system/settings")
    suspend fun getSystemSettings(): Response<SystemSettingsResponse>
}
