/*
 * Deletes every row of the group table in one database transaction with no where clause, then
 * clears the GROUPS last-sync time. The clear waits for the awaited delete, so the next groups
 * sync starts with an empty table and no earlier time.
 */
package velrato.android.virtuagym.domain.cleaner.task

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.group.GroupTable
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import javax.inject.Inject

/** Removes the stored community groups and resets their sync time. */
class GroupsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var groupDataMapper: GroupDataMapper

    suspend fun clean() {
        object : AsyncDatabaseTransaction() {
            override fun execute(): Int = database.delete(GroupTable.tableName, null, null)
        }.execute()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.GROUPS)
    }
}
