package velrato.android.common.domain.db.foodplan.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import javax.inject.Inject

/**
 * Stores downloaded food plans: a plan whose remote id is stored already is replaced by the new
 * one, any other is inserted; a plan deleted on the platform is removed here. Gives the rows
 * written.
 */
class InsertFoodPlans(foodPlans: List<FoodPlan>) : AsyncDatabaseListTransaction<FoodPlan>(foodPlans) {

    @Inject
    lateinit var mapper: FoodPlanMapper

    override fun execute(item: FoodPlan): Int {
        val remoteId = item.remoteId
        val removed = if (remoteId == null) 0 else
            database.delete(FoodPlanTable.TABLE, "${FoodPlanTable.REMOTE_ID} = ?", arrayOf(remoteId.toString()))
        if (item.isDeleted) return removed
        return if (database.insert(FoodPlanTable.TABLE, null, mapper.toContentValues(item)) > 0) 1 else 0
    }
}
