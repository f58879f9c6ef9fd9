/*
 * Deletes body metric rows one list item at a time. Each item removes the rows whose REMOTE_ID
 * equals that metric's remote ID. The delete's affected-row count is returned for that item.
 */
package velrato.android.features.progress.domain.db.bodymetric.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric

class DeleteBodyMetricsByRemoteId(bodyMetrics: List<BodyMetric>) : AsyncDatabaseListTransaction<BodyMetric>(bodyMetrics) {

    override fun performOnItem(item: BodyMetric): Int {
        val bodyMetric = item
        val affectedRows: Int
        val tableName = BodyMetricTable.TABLE

        val whereClause = BodyMetricTable.REMOTE_ID + " = ?"
        val whereArgs = arrayOf(bodyMetric.remoteId.toString())

        // The result is 0 when no stored row carries this remote ID.
        affectedRows = database.delete(tableName, whereClause, whereArgs)

        return affectedRows
    }
}
