package velrato.android.activity_core.domain.db.planinstance.operation

import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import javax.inject.Inject

/**
 * Adds plan instances in one transaction; each stored one gets its new local id. Gives the number
 * added.
 */
class InsertPlanInstances(planInstances: List<PlanInstance>) : AsyncDatabaseListTransaction<PlanInstance>(planInstances) {

    @Inject
    lateinit var planInstanceMapper: PlanInstanceMapper

    override fun processItem(item: PlanInstance): Int {
        val localId = database.insert("plan_instance", null, planInstanceMapper.toContentValues(item))
        if (localId <= 0) return 0
        item.localId = localId
        return 1
    }
}
