/*
 * Clears the body metric definition table by calling delete with no WHERE clause.
 * BodyMetricDefinitionDataMapper.deleteAll runs it and passes its result back.
 */
package velrato.android.features.progress.domain.db.bodymetricdefinition.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionTable

class DeleteAllBodyMetricDefinitions : AsyncDatabaseTransaction() {

    override fun performTransaction(): Int {
        val tableName = BodyMetricDefinitionTable.TABLE

        return database.delete(tableName, null, null)
    }

}
