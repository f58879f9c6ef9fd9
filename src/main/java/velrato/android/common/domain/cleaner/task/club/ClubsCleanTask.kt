/*
 * Deletes every stored club, resets the club sync timestamp and removes all "primary_club."
 * preferences. This includes the gradient start color, so PrimaryColor then reads -1 and falls
 * back to its resource color.
 */
package velrato.android.common.domain.cleaner.task.club

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.club.operation.DeleteAllClubs
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class ClubsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubDataMapper: ClubDataMapper

    suspend fun clean() {
        DeleteAllClubs().execute()
        // Calls the tracker directly rather than the base helper, so no log line is written for
        // this reset.
        CommonSyncTimestampTracker.clear(CommonSyncTimestampTracker.Options.CLUB)

        // remove all stored primary club settings
        VelratoAppBase.prefs.removeKeysWithPrefix("primary_club.")
    }
}
