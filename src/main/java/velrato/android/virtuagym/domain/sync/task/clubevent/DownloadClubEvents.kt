package velrato.android.virtuagym.domain.sync.task.clubevent

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker
import javax.inject.Inject

/**
 * Downloads the club events (classes) that the member booked since the last download, stores them
 * and sets the class reminder again, since the next booked class may have changed.
 */
class DownloadClubEvents @Inject constructor() {

    @Inject
    lateinit var clubEventRequester: ClubEventRequester

    @Inject
    lateinit var clubEventDataMapper: ClubEventDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    /** The number of events stored. */
    suspend fun download(): Int {
        val startedAt = Timestamp.now()
        val clubEvents = clubEventRequester.getBookedEvents(SyncTimestampTracker.getTimestamp(SyncTimestampTracker.Options.CLUB_EVENT))
        val stored = if (clubEvents.isEmpty()) 0 else clubEventDataMapper.replaceClubEvents(clubEvents)
        SyncTimestampTracker.save(SyncTimestampTracker.Options.CLUB_EVENT, startedAt)
        Logger.log("Club events downloaded for user ${userDetails.getUserId()}: $stored")
        if (stored > 0) {
            reminderNotificationController.rescheduleJoinedEventsReminders()
        }
        return stored
    }
}
