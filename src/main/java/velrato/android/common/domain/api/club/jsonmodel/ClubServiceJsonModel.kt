package velrato.android.common.domain.api.club.jsonmodel

import com.squareup.moshi.Json

/**
 * A service that a club offers (pool, sauna, ...); icon is a file name in the platform's club
 * service image folder.
 */
class ClubServiceJsonModel {
    @Json(name = "service_id")
    var serviceId: String = ""
    var icon: String = ""
    var text: String = ""
}
