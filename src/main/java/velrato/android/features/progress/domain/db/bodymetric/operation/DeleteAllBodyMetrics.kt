/*
 * Removes every row from the body metric table with one delete that has no WHERE clause, and
 * returns what that delete reports.
 */
package velrato.android.features.progress.domain.db.bodymetric.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.bodymetric.BodyMetricTable

class DeleteAllBodyMetrics : AsyncDatabaseTransaction() {

    override fun performTransaction(): Int {
        val tableName = BodyMetricTable.TABLE

        return database.delete(tableName, null, null)
    }
}
