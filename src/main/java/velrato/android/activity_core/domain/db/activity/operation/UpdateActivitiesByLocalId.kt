/*
 * Applies a caller-built ContentValues set to the one row matched by the activity's localId,
 * through a single-item list transaction; the caller alone decides which columns change.
 */
package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation

/** Writes the given values to the row of the activity's local id; returns the rows updated. */
class UpdateActivitiesByLocalId(
    activity: Activity,
    val values: ContentValues
) : AsyncDatabaseListTransaction<Activity>(listOf(activity)) {

    override fun executeItem(item: Activity): Int {
        // An activity without a localId updates nothing and reports 0.
        val localId = item.localId ?: return 0
        // Only the passed values are written; fields of the Activity object that are not in them
        // leave the row unchanged.
        return database.update(
            ActivityTable.tableName,
            values,
            AsyncDatabaseOperation.createWhereClause(ActivityTable.idColumn, localId),
            AsyncDatabaseOperation.createWhereArgs(localId)
        )
    }
}
