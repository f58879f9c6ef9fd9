/*
 * Deletes plan definitions by their local row id, as a transaction over a list. For each plan,
 * processItem removes the plan's row and then the activities linked to that local id that have no
 * timestamp.
 */
package velrato.android.activity_core.domain.db.plandefinition.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation

class DeletePlanDefinitionsByLocalId(planDefinitions: List<PlanDefinition>) : AsyncDatabaseListTransaction<PlanDefinition>(planDefinitions) {

    override fun processItem(planDefinition: PlanDefinition): Int {
        // A plan with a null localId throws a NullPointerException here, before anything is
        // deleted for it.
        val localPlanDefinitionId: Long = planDefinition.localId!!

        /* Delete the plan definition from the database. */
        val planDefinitionDeleteWhereClause = AsyncDatabaseOperation.createWhereClause(PlanDefinitionTable.id, localPlanDefinitionId)
        val planDefinitionDeleteWhereArguments = AsyncDatabaseOperation.createWhereArguments(localPlanDefinitionId)
        // Only this count is returned for the item, so it is 0 when no plan row had this id, even
        // if activities are removed below.
        val numberOfItemsDeleted = database.delete(PlanDefinitionTable.tableName, planDefinitionDeleteWhereClause, planDefinitionDeleteWhereArguments)

        /* Delete the activities linked to the deleted plan that have no timestamp. */
        val activityDeleteWhereClause = AsyncDatabaseOperation.createWhereClause(ActivityTable.planDefinitionLocalIdColumn, localPlanDefinitionId) + " AND " + ActivityTable.timestampColumn + " IS NULL"
        val activityDeleteWhereArguments = AsyncDatabaseOperation.createWhereArguments(localPlanDefinitionId)
        // Activities that have a timestamp stay in the table although their plan is gone, and the
        // number of deleted activities is discarded.
        database.delete(ActivityTable.tableName, activityDeleteWhereClause, activityDeleteWhereArguments)

        return numberOfItemsDeleted
    }
}
