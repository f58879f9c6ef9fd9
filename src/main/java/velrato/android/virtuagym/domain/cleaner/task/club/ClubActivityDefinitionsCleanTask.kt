/*
 * Deletes, in one transaction, only the exercise rows whose club id column is set, then resets the
 * ACTIVITY_DEFINITION_CLUB sync time so the next club exercise sync has no last-sync time.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Removes the exercises that clubs made (those with a club id) and resets their sync time. */
class ClubActivityDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper

    suspend fun clean() {
        object : AsyncDatabaseTransaction() {
            /**
             * A row with club id 12 is deleted and a row with a NULL club id stays. The member's
             * own exercises are removed separately, by UserActivityDefinitionsCleanTask's user id
             * > 0 query.
             */
            override fun execute(): Int =
                database.delete(ActivityDefinitionTable.tableName, "${ActivityDefinitionTable.clubIdColumn} IS NOT NULL", null)
        }.execute()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
    }
}
