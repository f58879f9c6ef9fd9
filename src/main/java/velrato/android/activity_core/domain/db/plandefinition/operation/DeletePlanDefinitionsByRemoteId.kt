/*
 * Deletes plan definitions by their remote plan id, as a transaction over a list. For each plan,
 * processItem removes the plan rows with that planId and then the activities carrying that remote
 * id that have no timestamp.
 */
package velrato.android.activity_core.domain.db.plandefinition.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation

class DeletePlanDefinitionsByRemoteId : AsyncDatabaseListTransaction<PlanDefinition> {

    /**
     * Passes null as the list to the base class.
     */
    constructor() : super(null)

    constructor(planDefinitions: List<PlanDefinition>?) : super(planDefinitions)

    override fun processItem(planToDelete: PlanDefinition): Int {
        // Plans that were never synced have no remote id and throw a NullPointerException here, so
        // they must go through DeletePlanDefinitionsByLocalId instead.
        val remotePlanDefinitionId: Long = planToDelete.remoteId!!

        /* Delete the plan definition from the database. */
        val planDefinitionDeleteWhereClause = AsyncDatabaseOperation.createWhereClause(PlanDefinitionTable.planId, remotePlanDefinitionId)
        val planDefinitionDeleteWhereArguments = AsyncDatabaseOperation.createWhereArguments(remotePlanDefinitionId)
        // The returned count covers plan rows only. It can be above 1 if several rows share the
        // remote id.
        val numberOfItemsDeleted = database.delete(PlanDefinitionTable.tableName, planDefinitionDeleteWhereClause, planDefinitionDeleteWhereArguments)

        /* Delete the activities linked to the deleted plan that have no timestamp. */
        val activityDeleteWhereClause = AsyncDatabaseOperation.createWhereClause(ActivityTable.planDefinitionIdColumn, remotePlanDefinitionId) + " AND " + ActivityTable.timestampColumn + " IS NULL"
        val activityDeleteWhereArguments = AsyncDatabaseOperation.createWhereArguments(remotePlanDefinitionId)
        // Activities are matched on the remote-id column, which InsertPlanDefinitions fills from
        // the plan's remoteId. Activities that have a timestamp are kept.
        database.delete(ActivityTable.tableName, activityDeleteWhereClause, activityDeleteWhereArguments)

        return numberOfItemsDeleted
    }
}
