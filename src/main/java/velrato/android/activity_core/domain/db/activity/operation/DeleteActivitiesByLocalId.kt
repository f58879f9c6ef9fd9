/*
 * Runs one delete per activity inside the list transaction, matching ActivityTable.idColumn
 * against the activity's localId, and returns the row count that delete reports.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation

/** Removes the rows of the given activities by local id; an activity without one removes nothing. */
class DeleteActivitiesByLocalId(activities: List<Activity>) : AsyncDatabaseListTransaction<Activity>(activities) {

    override fun executeItem(item: Activity): Int {
        // An activity never inserted has no localId; it counts 0 rows instead of building a where
        // clause from null.
        val localId = item.localId ?: return 0
        return database.delete(
            ActivityTable.tableName,
            AsyncDatabaseOperation.createWhereClause(ActivityTable.idColumn, localId),
            AsyncDatabaseOperation.createWhereArgs(localId)
        )
    }
}
