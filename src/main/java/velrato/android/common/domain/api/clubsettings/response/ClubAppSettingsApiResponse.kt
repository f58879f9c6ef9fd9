package velrato.android.common.domain.api.clubsettings.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel

/**
 * Read by [ClubAppSettingsApiResponseJsonAdapter].
 */
@JsonClass(generateAdapter = true)
class ClubAppSettingsApiResponse {
    var result: List<ClubAppSettingsJsonModel>? = null
}
