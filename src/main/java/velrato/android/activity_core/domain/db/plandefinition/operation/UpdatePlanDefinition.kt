/*
 * Runs one update on the plan definition table with values and a where clause supplied by the
 * caller, and returns the number of rows changed.
 */
package velrato.android.activity_core.domain.db.plandefinition.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * whereArgs fill the ? placeholders of whereClause in order.
 */
class UpdatePlanDefinition(val values: ContentValues, val whereClause: String, val whereArgs: Array<String>) : AsyncDatabaseTransaction() {

    override fun executeTransaction(): Int {
        return database.update(PlanDefinitionTable.tableName, values, whereClause, whereArgs)
    }
}
