/*
 * Reads and writes the current user's settings through the Retrofit settings client, using the
 * user id from UserDetails for the path. get maps the answer through UserSettingsMapper; put sends
 * the settings as a flat name-to-value map.
 */
package velrato.android.common.domain.api.usersettings.requester

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usersettings.requestbody.UserSettingsRequestBody
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import okhttp3.ResponseBody
import retrofit2.Response
import javax.inject.Inject
import velrato.android.common.data.api.ApiClient

/**
 * Reads and stores the current user's settings on the server.
 */
class UserSettingsRequester @Inject constructor() {

    @Inject
    lateinit var mapper: UserSettingsMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Null when the server answers with an error or without settings.
     */
    suspend fun get(): UserSettings? {
        // Network failures throw here rather than giving null.
        val response = retrofitApiClient.userSettingsApi.value.get(userDetails.getUserId())
        val jsonModel = response.body()?.result
        return if (response.isSuccessful && jsonModel != null) mapper.fromJsonModel(jsonModel) else null
    }

    suspend fun put(settings: UserSettings): Response<ResponseBody> {
        // Keys become their toString names; if two keys print the same, mapKeys keeps the later
        // value.
        val body = UserSettingsRequestBody(settings.settings.mapKeys { it.key.toString() })
        // The raw response is returned unchecked, so the caller must test isSuccessful.
        return retrofitApiClient.userSettingsApi.value.put(userDetails.getUserId(), body)
    }
}
