/*
 * Stores a remote ID on the body metric row identified by the metric's local ID. Although it sits
 * in the definition package, it updates BodyMetricTable. It returns the update's affected-row
 * count, or 0 when the ID is not positive.
 */
package velrato.android.features.progress.domain.db.bodymetricdefinition.operation

import android.content.ContentValues

import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric

class SetRemoteId(val bodyMetric: BodyMetric, val remoteId: Long) : AsyncDatabaseTransaction() {

    override fun performTransaction(): Int {
        // A remoteId of 0 or -5 exits here with 0 before any database access.
        if (remoteId <= 0) {
            return 0
        }
        val contentValues = ContentValues()
        contentValues.put(BodyMetricTable.REMOTE_ID, remoteId)

        // The metric must already have a local ID, meaning it must have been read back from the
        // table. Otherwise !! throws NullPointerException.
        val localId = bodyMetric.localId!!
        val tableName = BodyMetricTable.TABLE
        val whereClause = AsyncDatabaseOperation.createWhereClause(BodyMetricTable.LOCAL_ID, localId)
        val whereArgs = AsyncDatabaseOperation.createWhereArgs(localId)

        return database.update(tableName, contentValues, whereClause, whereArgs)
    }

}
