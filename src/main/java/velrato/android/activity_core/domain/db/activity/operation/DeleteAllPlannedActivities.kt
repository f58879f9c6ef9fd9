package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Removes the activities that belong to a plan instance, of the given user or, with null, of all
 * users. Returns the rows removed.
 */
class DeleteAllPlannedActivities(private val userId: Long?) : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        val planned = "(${ActivityTable.planinstIdColumn} > 0 OR ${ActivityTable.planinstLocalIdColumn} > 0)"
        return if (userId == null) {
            database.delete(ActivityTable.tableName, planned, null)
        } else {
            database.delete(ActivityTable.tableName, "$planned AND ${ActivityTable.userIdColumn} = ?", arrayOf(userId.toString()))
        }
    }
}
