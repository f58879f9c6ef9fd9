/*
 * Empties the navigation item table in one transaction with no where clause, then clears the
 * CLUB_APP_SETTINGS sync time.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Removes the clubs' navigation items; they come back with the club app settings sync. */
class ClubNavigationItemsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var navigationItemDataMapper: NavigationItemDataMapper

    suspend fun clean() {
        object : AsyncDatabaseTransaction() {
            override fun execute(): Int = database.delete(NavigationItemTable.tableName, null, null)
        }.execute()
        // This key is shared with the custom home screen settings task; clearing it twice at
        // logout gives the same result as clearing it once.
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.CLUB_APP_SETTINGS)
    }
}
