/*
 * Maps a user profile JSON object onto Kotlin properties, each tied to its snake_case key by
 * @Json. Moshi builds and writes it. Keys that are missing fall back to the declared defaults of
 * zero, false or an empty string. The four totals stay null when they are absent. It implements
 * JsonModel, so it can be passed wherever that type is expected.
 */
package velrato.android.common.domain.api.userprofile.jsonmodel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * With generateAdapter set, Moshi generates the adapter at build time instead of using reflection.
 * An explicit JSON null for any non-nullable property makes parsing fail.
 */
@JsonClass(generateAdapter = true)
data class UserProfileJsonModel(
    @Json(name = "user_id") var userId: Int = 0,
    @Json(name = "is_online") var online: Boolean = false,
    @Json(name = "user_displayname") var userDisplayName: String = "",
    @Json(name = "user_avatar") var userAvatar: String = "",
    @Json(name = "cover_photo") var coverPhoto: String = "",
    @Json(name = "pro") var pro: Int = 0,
    @Json(name = "gender") var gender: String = "",
    @Json(name = "nr_likes") var nrLikes: Int = 0,
    @Json(name = "privacy_contact") var privacyContact: Boolean = false,
    @Json(name = "country") var country: String = "",
    @Json(name = "city") var city: String = "",
    @Json(name = "total_kcal") var totalKcal: Long? = null,
    @Json(name = "total_min") var totalMin: Long? = null,
    @Json(name = "total_km") var totalKm: Long? = null,
    @Json(name = "fitness_points") var fitnessPoints: Long? = null,
    @Json(name = "user_liked") var userLiked: Boolean = false,
    @Json(name = "user_following") var userFollowing: Boolean = false,
    @Json(name = "nr_following") var nrFollowing: Int = 0,
    @Json(name = "nr_followers") var nrFollowers: Int = 0
) : JsonModel
