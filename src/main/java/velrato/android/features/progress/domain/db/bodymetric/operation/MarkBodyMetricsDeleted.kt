package velrato.android.features.progress.domain.db.bodymetric.operation

import android.content.ContentValues

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric

/**
 * If a metric already has a remote id, its row is marked as deleted using the DELETED flag.
 * If however, the metric doesn't have a remote id, it is deleted immediately.
 */
class MarkBodyMetricsDeleted(bodyMetrics: List<BodyMetric>) : AsyncDatabaseListTransaction<BodyMetric>(bodyMetrics) {

    override fun performOnItem(item: BodyMetric): Int {
        val bodyMetric = item
        var affectedRows = 0

        val remoteId = bodyMetric.remoteId
        // A synced metric must stay as a flagged row so the deletion can reach the server later.
        if (remoteId != null) {
            val contentValues = ContentValues()
            contentValues.put(BodyMetricTable.DELETED, 1)
            contentValues.put(BodyMetricTable.LAST_MODIFIED, System.currentTimeMillis())

            val affectedEntry = AsyncDatabaseOperation.createWhereClause(BodyMetricTable.REMOTE_ID, remoteId)
            affectedRows = database.update(BodyMetricTable.TABLE, contentValues, affectedEntry, AsyncDatabaseOperation.createWhereArgs(remoteId))
        } else {
            // A metric with neither a remote nor a local id throws here.
            val localId = bodyMetric.localId!!
            val affectedEntry = AsyncDatabaseOperation.createWhereClause(BodyMetricTable.LOCAL_ID, localId)
            affectedRows = database.delete(BodyMetricTable.TABLE, affectedEntry, AsyncDatabaseOperation.createWhereArgs(localId))
        }

        return affectedRows
    }

}
