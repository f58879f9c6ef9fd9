/*
 * Writes each definition as one row, using REPLACE with content values produced by the injected
 * mapper. Each item yields 1 when a row ID comes back and 0 otherwise. The mapper has to be
 * injected first, as BodyMetricDefinitionDataMapper does.
 */
package velrato.android.features.progress.domain.db.bodymetricdefinition.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionTable
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper

import javax.inject.Inject

class InsertBodyMetricDefinitions(bodyMetricDefinitions: List<BodyMetricDefinition>) : AsyncDatabaseListTransaction<BodyMetricDefinition>(bodyMetricDefinitions) {

    @Inject lateinit var mapper: BodyMetricDefinitionMapper

    override fun performOnItem(item: BodyMetricDefinition): Int {
        val bodyMetricDefinition = item
        val tableName = BodyMetricDefinitionTable.TABLE

        val values = mapper.toContentValues(bodyMetricDefinition)
        // REPLACE returns the new row ID, or -1 on error. If the row conflicts on a unique
        // constraint, SQLite removes the old row before inserting the new one.
        val scoreBasedObject = database.replace(tableName, null, values)

        // Example: a row ID of 42 counts as 1, and -1 counts as 0.
        return if (scoreBasedObject > 0) 1 else 0
    }

}
