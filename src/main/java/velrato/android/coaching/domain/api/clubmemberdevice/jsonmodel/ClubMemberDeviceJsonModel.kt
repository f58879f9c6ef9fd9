package velrato.android.coaching.domain.api.clubmemberdevice.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A device that a club member connected, with the member's own details and, when the member has
 * an account, the user's details; property names mirror the JSON keys.
 */
@JsonClass(generateAdapter = true)
data class ClubMemberDeviceJsonModel(
    var device_id: String,
    var user_id: Long?,
    var firstname: String,
    var birthday: String?,
    var picture: String?,
    var user: User?
) : JsonModel {

    @JsonClass(generateAdapter = true)
    data class User(
        var firstname: String?,
        var birthday: String?,
        var picture: String?,
        var weight: Float?
    )
}
