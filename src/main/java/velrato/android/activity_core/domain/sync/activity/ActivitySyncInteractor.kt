/*
 * Reads activity rows from the local database as three sync candidate sets: deleted, unsynced and
 * updated. Each finder builds its query with the same SqlQueryBuilder chain: a null or not-null
 * check on the actinst id column, flag conditions added through ViewQueryHelpers, and a not-null
 * timestamp. Each query runs through SelectDatabaseOperation, and the injected activityMapper
 * turns the cursor into Activity objects, so injection must finish before any finder is called.
 * After a sync succeeds, updateSyncTimestamp stores the time in the sync preferences under the
 * activity option key.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.extensions.mapToList
import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import javax.inject.Inject

class ActivitySyncInteractor @Inject constructor(): SyncableObjectInteractor<Activity>() {
    /**
     * This is field-injected rather than passed to the constructor, so reading it before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var activityMapper: ActivityMapper

    override suspend fun findDeleted(): List<Activity> {
        // activities flagged as deleted
        val builder = SqlQueryBuilder()
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.actinstIdColumn)
        builder.isNotNull()
        // The flag value passed here picks the set: 1 gives deleted rows, 0 gives live rows in the
        // other two finders.
        ViewQueryHelpers.appendStringAndIntArg(builder, ActivityTable.deletedColumn, 1)
        // Rows whose timestamp is null are left out of all three result sets.
        builder.and(ActivityTable.timestampColumn)
        builder.isNotNull()
        val query = builder.build()
        val cursor = SelectDatabaseOperation(query).execute()
        return cursor.mapToList(activityMapper)
    }

    override suspend fun findUnsynced(): List<Activity> {
        // activities not flagged as deleted, selected with the null variant of the id condition
        val builder = SqlQueryBuilder()
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.actinstIdColumn)
        // The null check here, where the other finders use not-null, and the deleted value 0 are
        // the only ways this query differs from findDeleted.
        builder.isNull()
        ViewQueryHelpers.appendStringAndIntArg(builder, ActivityTable.deletedColumn, 0)
        builder.and(ActivityTable.timestampColumn)
        builder.isNotNull()
        val query = builder.build()
        val cursor = SelectDatabaseOperation(query).execute()
        return cursor.mapToList(activityMapper)
    }

    override suspend fun findUpdated(): List<Activity> {
        // dirty activities that are not flagged as deleted
        val builder = SqlQueryBuilder()
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.actinstIdColumn)
        builder.isNotNull()
        ViewQueryHelpers.appendStringAndIntArg(builder, ActivityTable.dirtyColumn, 1)
        // Both flags are appended in turn, so a row must be dirty and also not deleted.
        ViewQueryHelpers.appendStringAndIntArg(builder, ActivityTable.deletedColumn, 0)
        builder.and(ActivityTable.timestampColumn)
        builder.isNotNull()
        val query = builder.build()
        val cursor = SelectDatabaseOperation(query).execute()
        return cursor.mapToList(activityMapper)
    }

    /**
     * The timestamp value becomes the last successful sync time for the ACTIVITY option key.
     */
    override fun updateSyncTimestamp(timestamp: Long, timestampServer: Long?) {
        VelratoAppBase.getSyncPrefs().setLastSuccessfulSyncMs(
                timestamp,
                CommonSyncTimestampTracker.Options.ACTIVITY.key)
    }
}
