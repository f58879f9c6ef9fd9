/*
 * Carries a club's lat and lng as strings via a generated Moshi adapter.
 */
package velrato.android.common.domain.api.club.jsonmodel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ClubLocationJsonModel {

    @Json(name = "lat")
    var lat = ""

    @Json(name = "lng")
    var lng = ""
}
