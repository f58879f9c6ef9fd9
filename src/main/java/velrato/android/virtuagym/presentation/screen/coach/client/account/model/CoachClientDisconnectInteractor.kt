package velrato.android.virtuagym.presentation.screen.coach.client.account.model

import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.client.operation.DeleteCoachClientsByLocalId
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Ends the link between the signed-in coach and the selected client: the server drops the coach
 * from the client's coaches, then the client's row leaves this device. A failed request throws
 * and the row stays.
 */
class CoachClientDisconnectInteractor @Inject constructor() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var clubMemberCoachesRequester: ClubMemberCoachesRequester

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    suspend fun disconnectClient() {
        val client = coachClientRepository.findSelectedAsync()
        val clubId = client.clubId ?: UserDetails.getClubId()
        val memberId = client.remoteId ?: throw Throwable("The selected client is not known on the server")
        // The coach's own member id, as the client sync reads it.
        val coachMemberId = VelratoAppBase.prefs.getLong("member.member_id", 0L)
        clubMemberCoachesRequester.leaveCoach(clubId, memberId, coachMemberId)
        withContext(Dispatchers.IO) { DeleteCoachClientsByLocalId(listOf(client)).execute() }
    }
}
