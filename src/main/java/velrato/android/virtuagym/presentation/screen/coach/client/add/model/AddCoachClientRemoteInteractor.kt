package velrato.android.virtuagym.presentation.screen.coach.client.add.model

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Sends a client that a coach added on the device to the server: the club gets a new member, the
 * member is connected to the coach, and the local row takes the member's remote id. A failed
 * request throws, so the caller decides what the user sees.
 */
class AddCoachClientRemoteInteractor @Inject constructor() {

    @Inject
    lateinit var clubMemberCoachesRequester: ClubMemberCoachesRequester

    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var coachClientMapper: CoachClientMapper

    suspend fun addClient(client: CoachClient, coachRemoteId: Long) {
        val clubId = client.clubId ?: UserDetails.getClubId()
        val response = coachApiClient.getCoachClientApi().addMember(clubId, toRequestBody(client))
        val created = response.body()?.result
        if (!response.isSuccessful || created == null) throw IllegalStateException("Adding client failed: ${response.code()}")

        client.remoteId = created.member_id
        client.clubId = created.club_id ?: clubId
        client.userId = created.user_id ?: client.userId
        client.isDirty = false
        clubMemberCoachesRequester.connectToCoach(clubId, created.member_id, coachRemoteId)
        coachClientDataMapper.update(client)
    }

    /** The sync's name for the same request: an unsynced local client goes to the server. */
    suspend fun addCoachClient(client: CoachClient, coachId: Long) = addClient(client, coachId)

    private fun toRequestBody(client: CoachClient): Map<String, Any?> = mapOf(
        "firstname" to client.firstName,
        "lastname" to client.lastName,
        "email" to client.email,
        "birthday" to client.birthday,
        "gender" to client.gender?.initial,
        "street_name" to client.streetName,
        "street_extra" to client.streetExtra,
        "zipcode" to client.zipcode,
        "city" to client.city,
        "country_code" to client.countryCode,
        "own_member_id" to client.ownMemberId,
    )
}
