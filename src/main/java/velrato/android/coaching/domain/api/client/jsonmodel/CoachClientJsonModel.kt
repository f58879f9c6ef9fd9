package velrato.android.coaching.domain.api.client.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A coach's client as the server lists it; property names mirror the JSON keys, timestamps are in
 * seconds.
 */
@JsonClass(generateAdapter = true)
data class CoachClientJsonModel(
    var member_id: Long,
    var club_id: Long?,
    var user_id: Long?,
    var firstname: String?,
    var lastname: String?,
    var email: String?,
    var picture: String?,
    var birthday: String?,
    var gender: String?,
    var length: Float?,
    var weight: Float?,
    var max_heart_rate: Int?,
    var is_pending: Boolean?,
    var is_pro: Boolean?,
    var pro_enabled: Boolean?,
    var pro_enabled_from: Long?,
    var pro_enabled_until: Long?,
    var street_name: String?,
    var street_extra: String?,
    var zipcode: String?,
    var city: String?,
    var country_code: String?,
    var own_member_id: String?,
    var last_online: Long?
) : JsonModel
