/*
 * Deletes body metric rows one list item at a time. Each item removes the rows whose LOCAL_ID
 * equals that metric's local ID. The delete's affected-row count is returned for that item.
 */
package velrato.android.features.progress.domain.db.bodymetric.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric

class DeleteBodyMetricsByLocalId(bodyMetrics: List<BodyMetric>) : AsyncDatabaseListTransaction<BodyMetric>(bodyMetrics) {

    override fun performOnItem(item: BodyMetric): Int {
        val bodyMetric = item
        val affectedRows: Int
        val tableName = BodyMetricTable.TABLE

        val whereClause = BodyMetricTable.LOCAL_ID + " = ?"
        val whereArgs = arrayOf(bodyMetric.localId.toString())

        // The result is 0 when no row has this local ID, for example when the metric was already
        // removed.
        affectedRows = database.delete(tableName, whereClause, whereArgs)

        return affectedRows
    }
}
