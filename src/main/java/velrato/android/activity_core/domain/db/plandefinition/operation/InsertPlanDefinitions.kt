package velrato.android.activity_core.domain.db.plandefinition.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class InsertPlanDefinitions(planDefinitions: List<PlanDefinition>) : AsyncDatabaseListTransaction<PlanDefinition>(planDefinitions) {

    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper

    @Inject
    lateinit var activityMapper: ActivityMapper

    init {
        DaggerActivityCoreDatabaseOperationComponent.builder()
                .applicationComponent(CommonInjector.applicationComponent())
                .build()
                .inject(this)
    }

    /**
     * Returns 1 when the plan ends up with a row id, 0 otherwise, so the transaction can sum
     * stored items.
     */
    override fun processItem(planDefinition: PlanDefinition): Int {
        val newPlanDefinitionLocalId: Long
        val existingPlanLocalId: Long? = planDefinition.localId
        val existingPlanRemoteId: Long? = planDefinition.remoteId

        when {
            // Only a plan with neither id is inserted without first looking for an existing row.
            existingPlanLocalId == null && existingPlanRemoteId == null -> {
                /* A new plan that has neither a local nor a remote id. */
                newPlanDefinitionLocalId = database.insert(PlanDefinitionTable.tableName, null, planDefinitionMapper.toContentValues(planDefinition))
            }
            existingPlanRemoteId == null -> {
                /* A plan stored before but not synced yet. Update it by its local id, or insert it if that row is gone. */
                val rowAffected = database.update(PlanDefinitionTable.tableName, planDefinitionMapper.toContentValues(planDefinition), "${PlanDefinitionTable.id} = ?", arrayOf(existingPlanLocalId.toString()))
                newPlanDefinitionLocalId = if (rowAffected > 0) existingPlanLocalId!! else database.insert(PlanDefinitionTable.tableName, null, planDefinitionMapper.toContentValues(planDefinition))
            }
            else -> {
                /* Find an old version of the plan by looking for an entry, which has the same remote id. */
                val oldPlanDefinitionWhereClause = "${PlanDefinitionTable.planId} = ? AND ${PlanDefinitionTable.planId} IS NOT NULL"
                val oldPlanDefinitionWhereArguments = arrayOf(existingPlanRemoteId.toString())

                /* Try to update that old entry. If there is none, just insert a new one. */
                val rowAffected = database.update(PlanDefinitionTable.tableName, planDefinitionMapper.toContentValues(planDefinition), oldPlanDefinitionWhereClause, oldPlanDefinitionWhereArguments)

                when {
                    rowAffected > 0 -> {
                        /* There was an old version. Look up its local id by the remote id of the plan. */
                        val queryBuilder = SqlQueryBuilder()
                        queryBuilder.select(PlanDefinitionTable.id)
                        queryBuilder.from(PlanDefinitionTable.tableName)
                        queryBuilder.where(PlanDefinitionTable.planId)
                        queryBuilder.equalTo(existingPlanRemoteId!!)
                        queryBuilder.limit(1)
                        // The update matched a row, so this lookup returns at least one row and
                        // moveToFirst succeeds.
                        val cursor = queryBuilder.build().let { database.rawQuery(it.sql, it.args) }
                        cursor.moveToFirst()
                        newPlanDefinitionLocalId = cursor.getLong(cursor.getColumnIndex(PlanDefinitionTable.id))
                        cursor.close()
                    }
                    else -> {
                        /* There is no old version. Just insert a new entry. */
                        newPlanDefinitionLocalId = database.insert(PlanDefinitionTable.tableName, null, planDefinitionMapper.toContentValues(planDefinition))
                    }
                }
            }
        }

        // A failed insert returns -1, which skips storing activities.
        if (newPlanDefinitionLocalId > 0) {
            /* Store the local id of the database entry on the plan definition. */
            planDefinition.localId = newPlanDefinitionLocalId

            /* Remove the activities of the plan that have no timestamp. */
            val deletePlanWhereClause = "${ActivityTable.planDefinitionLocalIdColumn} = ? AND ${ActivityTable.planDefinitionLocalIdColumn} IS NOT NULL AND ${ActivityTable.timestampColumn} IS NULL"
            val deletePlanWhereArguments = arrayOf(planDefinition.localId.toString())
            database.delete(ActivityTable.tableName, deletePlanWhereClause, deletePlanWhereArguments)

            /* Insert the new activities to the database. */
            val planDefinitionUsedDays: List<List<Activity>> = planDefinition.days
            // Day index is the position in days, counted from 0, so empty days still advance it:
            // days [[a], [], [b]] store a as day 0 and b as day 2.
            var dayCounter = 0

            for (currentDay in planDefinitionUsedDays) {
                for (activity in currentDay) {

                    val activityContentValues: ContentValues = activityMapper.toContentValues(activity)
                    activityContentValues.put(ActivityTable.planDefinitionLocalIdColumn, planDefinition.localId)
                    // May be null for a plan never synced, leaving the remote link empty.
                    activityContentValues.put(ActivityTable.planDefinitionIdColumn, existingPlanRemoteId)
                    activityContentValues.put(ActivityTable.dayIdColumn, dayCounter)

                    database.insert(ActivityTable.tableName, null, activityContentValues)
                }

                dayCounter++
            }
        }

        return when {
            newPlanDefinitionLocalId > 0 -> 1
            else -> 0
        }
    }
}
