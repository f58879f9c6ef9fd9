package velrato.android.virtuagym.domain.cleaner.task.platform

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/** Deletes the workouts with the given local ids; gives the number of workouts removed. */
class DeletePlanDefinitionsByLocalId(private val localIds: List<Long>) : AsyncDatabaseTransaction() {

    override fun execute(): Int = localIds.sumOf { localId ->
        database.delete(PlanDefinitionTable.tableName, "${PlanDefinitionTable.id} = ?", arrayOf(localId.toString()))
    }
}
