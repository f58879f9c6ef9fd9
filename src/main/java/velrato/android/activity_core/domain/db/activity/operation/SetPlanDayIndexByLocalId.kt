/*
 * Wraps one activity in a single-item list transaction and updates just ActivityTable.dayIdColumn
 * of the row whose idColumn equals its localId; no other column, dirty flag included, is written.
 */
package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation

/** Moves the activity to another day of its plan (the dayid column). */
class SetPlanDayIndexByLocalId(
    activity: Activity,
    private val planDayIndex: Int
) : AsyncDatabaseListTransaction<Activity>(listOf(activity)) {

    override fun executeItem(item: Activity): Int {
        // Without a localId there is no row to target, so 0 rows are reported.
        val localId = item.localId ?: return 0
        // The index is stored exactly as given; no check against the plan's day count is made
        // here.
        val values = ContentValues().also { it.put(ActivityTable.dayIdColumn, planDayIndex) }
        return database.update(
            ActivityTable.tableName,
            values,
            AsyncDatabaseOperation.createWhereClause(ActivityTable.idColumn, localId),
            AsyncDatabaseOperation.createWhereArgs(localId)
        )
    }
}
