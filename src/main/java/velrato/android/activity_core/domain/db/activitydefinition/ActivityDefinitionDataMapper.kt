/*
 * Writes and clears stored activity definitions. Inserts go through a list transaction that gets
 * its dependencies from a freshly built Dagger component. Clearing runs a single table-wide delete
 * as an async operation.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class ActivityDefinitionDataMapper @Inject constructor() :
    DataMapper(),
    DataMapper.Insert<ActivityDefinition> {
    suspend fun insertDefinitions(definitions: List<ActivityDefinition>): Int {
        val builder = DaggerActivityCoreDatabaseOperationComponent.builder()
        builder.applicationComponent(CommonInjector.applicationComponent())
        val transaction = InsertActivityDefinitionsListTransaction(
            definitions
        )
        // The transaction receives its injected members here, which has to happen before execute
        // runs.
        builder.build().inject(transaction)

        return transaction.execute()
    }

    /** Removes every stored row (at logout); gives the number removed. */
    suspend fun deleteAll(): Int = object : AsyncDatabaseOperation<Int>() {
        // A null where clause and null arguments make the delete cover every row of the table.
        override fun execute(): Int = database.delete(ActivityDefinitionTable.tableName, null, null)
    }.executeAsync()
}
