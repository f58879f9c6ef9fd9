/*
 * Runs the DeleteAllClubEvents operation, then clears the FLEXIBLE_SCHEDULE_CLUB_EVENT sync time,
 * so the next club event sync has no stored last-sync time to resume from.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.virtuagym.domain.db.clubevent.operation.DeleteAllClubEvents
import javax.inject.Inject

/** Removes the member's booked club events and resets their sync time. */
class UserClubEventsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubEventDataMapper: ClubEventDataMapper

    suspend fun clean() {
        DeleteAllClubEvents().execute()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.FLEXIBLE_SCHEDULE_CLUB_EVENT)
    }
}
