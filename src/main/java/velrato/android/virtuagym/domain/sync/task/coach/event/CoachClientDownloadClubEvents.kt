/*
 * Fetches the club events booked by the selected coach client since that client's last sync and
 * stores them. CoachClientClubEventSyncTask sets coachClient and then calls download. The sync
 * time is kept per client user id in CoachClientSyncTimestampTracker, apart from the member's own
 * club event timestamp.
 */
package velrato.android.virtuagym.domain.sync.task.coach.event

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester
import velrato.android.virtuagym.domain.api.clubevent.requester.CoachClientClubEventRequester
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import javax.inject.Inject

/** Downloads the club events that the selected coach client booked since the client's last club event sync. */
class CoachClientDownloadClubEvents @Inject constructor() {

    @Inject lateinit var clubEventRequester: ClubEventRequester
    @Inject lateinit var clubEventDataMapper: ClubEventDataMapper
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var reminderNotificationController: ReminderNotificationController
    @Inject lateinit var coachClientClubEventRequester: CoachClientClubEventRequester

    /**
     * Must be set before download. Its user id is used for the request and as the timestamp key.
     */
    lateinit var coachClient: CoachClient

    /** The number of events stored. */
    suspend fun download(): Int {
        // A client with no user id has nothing to sync: 0 is returned and no timestamp is saved.
        val userId = coachClient.userId ?: return 0
        // Taken before the request, so an event changed while the request runs is newer than the
        // saved time and comes again on the next sync.
        val startedAt = Timestamp.now()
        val since = CoachClientSyncTimestampTracker.loadTimestamp(CoachClientSyncTimestampTracker.Options.CLUB_EVENT, userId)
        val clubEvents = coachClientClubEventRequester.getBookedEvents(userId, since)
        // An empty result skips replaceClubEvents, so no stored event is replaced and 0 is
        // returned.
        val stored = if (clubEvents.isEmpty()) 0 else clubEventDataMapper.replaceClubEvents(clubEvents)
        // Saved even when nothing came back, but only when the request and the store did not
        // throw. A failed run therefore starts again from the same time.
        CoachClientSyncTimestampTracker.saveTimestamp(CoachClientSyncTimestampTracker.Options.CLUB_EVENT, userId, startedAt)
        return stored
    }
}
