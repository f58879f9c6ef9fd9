package velrato.android.activity_core.domain.sync.plandefinition

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByRemoteId
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import javax.inject.Inject

/**
 * Stores the plan definitions a download gave: those the server flags as deleted are removed
 * (with their unscheduled activities), the others inserted or updated by remote id. Definitions
 * the mapper could not read (null) are skipped. Gives the number handled.
 */
class InsertOrDeletePlanDefinitions @Inject constructor() {

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    suspend fun insertOrDelete(planDefinitions: List<PlanDefinition?>): Int {
        val received = planDefinitions.filterNotNull()
        val (deleted, kept) = received.partition { it.deleted }
        if (deleted.isNotEmpty()) {
            DeletePlanDefinitionsByRemoteId(deleted).executeAsync()
        }
        if (kept.isNotEmpty()) {
            InsertPlanDefinitions(kept).executeAsync()
        }
        return received.size
    }
}
