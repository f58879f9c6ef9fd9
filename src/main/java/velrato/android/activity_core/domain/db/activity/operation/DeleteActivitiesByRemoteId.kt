/*
 * Runs one delete per activity inside the list transaction, matching ActivityTable.actinstIdColumn
 * against the activity's serverId, and returns the row count that delete reports.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation

/** Removes the rows of the given activities by server id; an activity without one removes nothing. */
class DeleteActivitiesByRemoteId(activities: List<Activity>) : AsyncDatabaseListTransaction<Activity>(activities) {

    override fun executeItem(item: Activity): Int {
        // An activity without a serverId counts 0 here; only DeleteActivitiesByLocalId can remove
        // its row.
        val remoteId = item.serverId ?: return 0
        return database.delete(
            ActivityTable.tableName,
            AsyncDatabaseOperation.createWhereClause(ActivityTable.actinstIdColumn, remoteId),
            AsyncDatabaseOperation.createWhereArgs(remoteId)
        )
    }
}
