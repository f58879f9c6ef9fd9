/*
 * Empties the stored activity definitions through their data mapper and then clears the last-sync
 * timestamps of the three definition options.
 */
package velrato.android.activity_core.domain.cleaner

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Removes the stored activity definitions, so the next sync fetches all three feeds anew. */
class ActivityDefinitionCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper

    /**
     * The rows are removed before any timestamp is cleared, so if deleteAll throws, all three
     * timestamps stay as they were and still match the rows that remain.
     */
    suspend fun clean() {
        activityDefinitionDataMapper.deleteAll()
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION)
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
        clearLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_MINE)
    }
}
