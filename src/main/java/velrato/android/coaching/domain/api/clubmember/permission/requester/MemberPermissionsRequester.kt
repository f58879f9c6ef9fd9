/*
 * Returns a member's permission codes as JSON models, without mapping them. A non-success status
 * becomes a Throwable that carries the HTTP code.
 */
package velrato.android.coaching.domain.api.clubmember.permission.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.clubmember.permission.jsonmodel.MemberPermissionJsonModel
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermissionsMapper
import javax.inject.Inject

/**
 * Fetches the permissions the club gave the signed-in member; a failed request throws.
 */
class MemberPermissionsRequester @Inject constructor() {

    @Inject
    lateinit var memberPermissionsMapper: MemberPermissionsMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    suspend fun getSuspended(clubId: Long, memberId: Long): List<MemberPermissionJsonModel> {
        val response = coachApiClient.getClubMemberApi().getPermissions(clubId, memberId)
        if (!response.isSuccessful) throw Throwable("Loading member permissions failed: ${response.code()}")
        // A successful answer with no body or no result list yields an empty list, so a caller
        // cannot tell it apart from a member without permissions.
        return response.body()?.result.orEmpty()
    }
}
