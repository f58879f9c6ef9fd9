package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Removes the exercises that the member made (those with a user id) and resets their sync time. */
class UserActivityDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    suspend fun clean() {
        object : AsyncDatabaseTransaction() {
            override fun execute(): Int =
                database.delete(ActivityDefinitionTable.tableName, "${ActivityDefinitionTable.userIdColumn} > 0", null)
        }.execute()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_MINE)
    }
}
