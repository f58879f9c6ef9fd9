package velrato.android.common.domain.db.foodplan.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.model.foodplan.FoodPlan

/**
 * Removes one local food plan (one the platform refused as invalid); gives the rows removed.
 */
class CleanFoodPlan(private val foodPlan: FoodPlan) : AsyncDatabaseTransaction() {
    override fun performTransaction(): Int =
        database.delete(FoodPlanTable.TABLE, "${FoodPlanTable.LOCAL_ID} = ?", arrayOf(foodPlan.localId.toString()))
}
