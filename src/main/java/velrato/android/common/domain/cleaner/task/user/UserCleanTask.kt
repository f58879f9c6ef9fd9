package velrato.android.common.domain.cleaner.task.user

import android.content.Context
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.user.UserTable
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class UserCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var context: Context

    /**
     * Deletes the stored users and resets the user sync timestamp, so the next login fetches the
     * profile again.
     */
    suspend fun clean() {
        object : AsyncDatabaseTransaction() {
            override fun execute(): Int = database.delete(UserTable.tableName, null, null)
        }.execute()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.USER)
    }
}
