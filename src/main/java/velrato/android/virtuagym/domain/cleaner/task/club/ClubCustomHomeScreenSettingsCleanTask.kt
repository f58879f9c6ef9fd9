/*
 * Empties the custom home screen settings table in one transaction with no where clause, then
 * clears the CLUB_APP_SETTINGS sync time.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Removes the clubs' custom home screen settings; they come back with the club app settings sync. */
class ClubCustomHomeScreenSettingsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var customHomeScreenSettingsDataMapper: CustomHomeScreenSettingsDataMapper

    suspend fun clean() {
        object : AsyncDatabaseTransaction() {
            override fun execute(): Int = database.delete(CustomHomeScreenSettingsTable.tableName, null, null)
        }.execute()
        // ClubNavigationItemsCleanTask clears this same key, so once either task has run, the next
        // club app settings sync starts without a last-sync time.
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.CLUB_APP_SETTINGS)
    }
}
