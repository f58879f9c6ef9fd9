package velrato.android.coaching.domain.api.clubmember.permission.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * One permission a club gave the member, by its code (a MemberPermissionsOption technical name).
 */
@JsonClass(generateAdapter = true)
data class MemberPermissionJsonModel(var code: String) : JsonModel

/**
 * The permissions of a club member.
 */
@JsonClass(generateAdapter = true)
data class MemberPermissionsResponse(var result: List<MemberPermissionJsonModel>?)
