package velrato.android.common.domain.api.clubmember.requestbody

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier

/**
 * The body with which a user account is connected to the club's member record: the login, the
 * identifiers by which the club finds the member, whether this is a new connection, and the etag of
 * the terms of agreement the user accepted. The password travels encrypted with [cryptLib], keyed
 * by the club id.
 */
class ClubMemberConnectUserJsonRequestBody(
    val clubId: Long,
    private val cryptLib: CryptLib,
    val email: String?,
    val password: String?,
    val identifiers: List<ClubMemberIdentifier>,
    val isNewConnect: Boolean,
    val tosEtag: String,
) {
    fun toJson(): String = JSONObject()
        .put("email", email.orEmpty())
        .put("password", cryptLib.encrypt(password.orEmpty(), clubId.toString()))
        .put("identifiers", JSONArray().apply {
            identifiers.forEach { put(JSONObject().put("type", it.type.technicalName).put("value", it.value)) }
        })
        .put("new_connect", isNewConnect)
        .put("tos_etag", tosEtag)
        .toString()
}
