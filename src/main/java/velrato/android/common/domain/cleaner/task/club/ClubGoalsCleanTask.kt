/*
 * Deletes every stored club goal, then clears the club-goals sync timestamp through the base
 * helper, which also logs the key.
 */
package velrato.android.common.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper
import velrato.android.common.domain.db.clubgoal.operation.DeleteAllClubGoals
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class ClubGoalsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var dataMapper: ClubGoalDataMapper

    suspend fun clean() {
        DeleteAllClubGoals().execute()
        // This runs only after the delete returns, so a failing delete leaves the old timestamp in
        // place.
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.CLUB_GOALS)
    }
}
