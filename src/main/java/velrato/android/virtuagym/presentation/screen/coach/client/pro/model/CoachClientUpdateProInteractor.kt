/*
 * Sends changes to a coach client's pro program through the coach API and then saves the client
 * locally. updatePro turns Calendar dates into Timestamps, then always calls deactivatePro and,
 * when shouldUpdate is true, activatePro, so an activation goes out as a deactivate request
 * followed by an activate request. Both methods change the passed CoachClient in place, send it
 * through updateCoachClient, and adjust some fields after the request. The changed object is then
 * saved with updateByLocalIdAsync.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.model

import helpers.timestampFromCalendar
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.clubmember.requestbody.ClubMemberJsonRequestBody
import java.util.Calendar
import javax.inject.Inject

class CoachClientUpdateProInteractor @Inject constructor() {

    @Inject
    lateinit var coachClientMapper: CoachClientMapper

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    suspend fun activatePro(
        coachClient: CoachClient,
        programEnabledFrom: Timestamp,
        programEnabledUntil: Timestamp?
    ): CoachClient {
        coachClient.apply {
            proEnabled = true
            proEnabledFrom = programEnabledFrom
            proEnabledUntil = programEnabledUntil
            modified = Timestamp.getInvalidTimestamp()
        }
        updateCoachClient(coachClient)
        coachClient.apply {
            // After the request, pro stays on only when the start is immediate (invalid start
            // time); a start date in the past arrives here as invalid.
            proEnabled = !programEnabledFrom.isSet
        }
        return coachClient
    }

    suspend fun deactivatePro(coachClient: CoachClient): CoachClient {
        coachClient.apply {
            proEnabled = false
            proEnabledFrom = null
            proEnabledUntil = Timestamp.getInvalidTimestamp()
            modified = Timestamp.getInvalidTimestamp()
        }

        updateCoachClient(coachClient)
        // The request sent the end date as an invalid timestamp; after it, the local copy holds
        // null.
        coachClient.proEnabledUntil = null
        return coachClient
    }

    suspend fun updateCoachClient(coachClient: CoachClient) {
        // Accessed for its injection check before the request body is built
        coachClientMapper

        // If the client lacks pro access, all three pro fields go out as null; every other field
        // of the request body is always null.
        val isProgramEnabled: Boolean?
        var programEnabledFrom: Timestamp?
        var programEnabledUntil: Timestamp?

        if (coachClient.hasProAccess()) {
            isProgramEnabled = coachClient.proEnabled
            programEnabledFrom = coachClient.proEnabledFrom
            programEnabledUntil = coachClient.proEnabledUntil
        } else {
            isProgramEnabled = null
            programEnabledFrom = null
            programEnabledUntil = null
        }

        val requestBody =
            ClubMemberJsonRequestBody(
                null, null, null, null, null, null, null,
                null, null, null, null, null, null,
                null, null, null, null, null,
                null, isProgramEnabled, programEnabledFrom, programEnabledUntil
            )
        // clubId!! throws NullPointerException before any request is made if the client has no
        // club id.
        coachApiClient.getCoachClientApi().updateMember(
            coachClient.clubId!!,
            coachClient.memberId,
            requestBody.toMap()
        )
    }

    suspend fun updatePro(
        coachClient: CoachClient,
        shouldUpdate: Boolean,
        programEnabledFrom: Calendar,
        programEnabledUntil: Calendar?
    ) {
        // Any start earlier than now, even by milliseconds, becomes an invalid timestamp, which
        // activatePro treats as an immediate start. A start of yesterday therefore leaves
        // proEnabled true, and a start next week leaves it false.
        val from = if (programEnabledFrom.before(Calendar.getInstance())) {
            Timestamp.getInvalidTimestamp()
        } else {
            timestampFromCalendar(programEnabledFrom, Timestamp.Factory)
        }
        // A null end date is passed on unchanged as null.
        val until = programEnabledUntil?.let { timestampFromCalendar(programEnabledUntil, Timestamp.Factory) }

        if (shouldUpdate) {
            // The requests run in order; if the deactivate request throws, the activate request is
            // never sent and the client is not saved locally.
            deactivatePro(coachClient)
            activatePro(coachClient, from, until)
        } else {
            deactivatePro(coachClient)
        }
        // Runs only after every request succeeded, and saves the client with the fields set after
        // the last request.
        coachClientDataMapper.updateByLocalIdAsync(coachClient)
    }
}
