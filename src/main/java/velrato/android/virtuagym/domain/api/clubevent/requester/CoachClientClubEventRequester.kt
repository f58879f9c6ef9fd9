/*
 * Same fetch and mapping as ClubEventRequester, but for a given client's user id.
 */
package velrato.android.virtuagym.domain.api.clubevent.requester

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import javax.inject.Inject

/** Gets the club events that a coach's client booked. */
class CoachClientClubEventRequester @Inject constructor() : ClubEventRequester() {

    /**
     * since is sent in seconds; errors throw as in map.
     */
    suspend fun getBookedEvents(clientUserId: Long, since: Timestamp): List<ClubEvent> =
        map(fitnessApiClient.getClubEventApi().getBookedEventsOfUser(clientUserId, since.getSeconds()))
}
