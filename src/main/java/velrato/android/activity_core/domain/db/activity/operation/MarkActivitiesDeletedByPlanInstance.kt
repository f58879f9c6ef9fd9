package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Flags the user's activities of one plan instance (by local or server id) as deleted and to be
 * synced. Returns the rows changed.
 */
class MarkActivitiesDeletedByPlanInstance(
    private val planInstanceId: Long,
    private val userId: Long
) : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        val values = ContentValues().also {
            it.put(ActivityTable.deletedColumn, 1)
            it.put(ActivityTable.dirtyColumn, 1)
        }
        val where = "(${ActivityTable.planinstIdColumn} = ? OR ${ActivityTable.planinstLocalIdColumn} = ?) AND " +
                "${ActivityTable.userIdColumn} = ?"
        return database.update(
            ActivityTable.tableName,
            values,
            where,
            arrayOf(planInstanceId.toString(), planInstanceId.toString(), userId.toString())
        )
    }
}
