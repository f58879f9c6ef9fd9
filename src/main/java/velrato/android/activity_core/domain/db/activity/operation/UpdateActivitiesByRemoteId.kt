/*
 * Applies one shared set of column values to stored activities, matching rows on the activity
 * instance id column against each activity's id.
 */
package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * This is used to perform SQL updates on a list of activities based on the remote id.
 */
class UpdateActivitiesByRemoteId(
    activity: Activity,
    val values: ContentValues
) : AsyncDatabaseListTransaction<Activity>(
    listOf(activity)
) {

    /**
     * Evaluating the first argument throws NullPointerException, so this constructor never
     * finishes building an instance.
     */
    @Suppress("unused")
    constructor() : this(
        throw NullPointerException(),
        throw NullPointerException()
    )

    override fun update(activity: Activity): Int {
        val table = ActivityTable.tableName
        val column = ActivityTable.actinstIdColumn
        val remoteId = activity.id
        val where = createWhereClause(column, remoteId)
        val whereArgs = createWhereArgs(remoteId)

        // Returns the number of rows changed, which is 0 when no row carries that id.
        return database.update(table, values, where, whereArgs)
    }
}
