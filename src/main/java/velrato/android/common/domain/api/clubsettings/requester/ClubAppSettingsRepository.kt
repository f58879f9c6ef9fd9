/*
 * Fetches the club app settings list from the API and returns it as domain models wrapped in an
 * ApiResult. The Retrofit call runs inside the inherited executeAndMapList helper. The mapper
 * override supplies the JSON-to-domain converter that the V0ApiRepository base class declares.
 */
package velrato.android.common.domain.api.clubsettings.requester

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel
import velrato.android.common.domain.model.club.appsettings.ClubAppSettings
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class ClubAppSettingsRepository @Inject constructor(
    private val retrofitApiClient: RetrofitApiClient,
    private val clubAppSettingsMapper: ClubAppSettingsMapper,
) : V0ApiRepository<ClubAppSettingsJsonModel, ClubAppSettings>() {

    /**
     * Switches to Dispatchers.IO for the whole request, so callers may invoke it from the main
     * dispatcher and suspend until the result is ready.
     */
    suspend fun get(): ApiResult<List<ClubAppSettings>> = withContext(Dispatchers.IO) {
        executeAndMapList {
            // The API client is reached through its value property on each call rather than being
            // held as a field here.
            retrofitApiClient.clubAppSettingsApiClient.value.getClubAppSettings()
        }
    }

    /**
     * Returns the injected ClubAppSettingsMapper on every access.
     */
    override val mapper: Mapper.JsonModelMapper<ClubAppSettingsJsonModel, ClubAppSettings>
        get() = clubAppSettingsMapper
}
