/*
 * Carries the settings list under result, typed through the shared GetResponseWithListResult
 * interface.
 */
package velrato.android.common.domain.api.clubsettings.response

import velrato.android.networking.api.response.GetResponseWithListResult
import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel

/**
 * Read by [ClubAppSettingsApiResponseJsonAdapter].
 */
@JsonClass(generateAdapter = true)
class ClubAppSettingsApiResponse : GetResponseWithListResult<ClubAppSettingsJsonModel> {
    /**
     * Stays null, not empty, when the JSON has no result key.
     */
    override var result: List<ClubAppSettingsJsonModel>? = null
}
