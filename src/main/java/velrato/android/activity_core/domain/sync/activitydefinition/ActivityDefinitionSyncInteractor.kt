/*
 * Stores and reads the last sync time for activity definitions in the shared
 * CommonSyncTimestampTracker, under the ACTIVITY_DEFINITION key, as epoch milliseconds.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import javax.inject.Inject

class ActivityDefinitionSyncInteractor @Inject constructor() : SyncableObjectInteractor<ActivityDefinition>() {
    /**
     * Returns the same stored value whatever accountId is passed, since the argument is never
     * read.
     */
    fun getLastSyncTimestamp(accountId: Long?): Long {
        return CommonSyncTimestampTracker.getTimestamp(Options.ACTIVITY_DEFINITION).millis
    }

    /**
     * Wraps the raw millis in a Timestamp before storing. The next getLastSyncTimestamp call then
     * returns the same number.
     */
    override fun updateSyncTimestamp(timestamp: Long, accountId: Long?) {
        CommonSyncTimestampTracker.setTimestamp(Options.ACTIVITY_DEFINITION, Timestamp.Factory.fromMillis(timestamp))
    }
}
