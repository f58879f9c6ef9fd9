/*
 * Holds one club as Moshi reads it: each @Json annotation maps a snake_case key of the API onto a
 * camelCase property. A key missing from the JSON leaves its property at the default shown: 0 for
 * clubId, an empty name, and null everywhere else.
 */
package velrato.android.common.domain.api.club.jsonmodel

import com.squareup.moshi.Json

/**
 * A club as the club finder and the club detail screen get it (v1 club resource).
 */
class ClubV1JsonModel {
    @Json(name = "club_id")
    var clubId: Long = 0
    var name: String = ""
    var email: String? = null
    var website: String? = null
    var phone: String? = null
    @Json(name = "fb_page")
    var fbPage: String? = null
    var logo: String? = null
    @Json(name = "print_logo")
    var printLogo: String? = null
    @Json(name = "gradient_light")
    var gradientLight: String? = null
    @Json(name = "street_name")
    var streetName: String? = null
    @Json(name = "formatted_address")
    var formattedAddress: String? = null
    @Json(name = "gps_location")
    var gpsLocation: ClubLocationJsonModel? = null
    @Json(name = "opening_periods")
    var openingPeriods: List<ClubOpeningPeriodJsonModel>? = null
    @Json(name = "opening_notes")
    var openingNotes: String? = null
    var services: List<ClubServiceJsonModel>? = null
}
