package velrato.android.common.domain.db.foodplan.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodplan.FoodPlanTable

/**
 * Empties the food plan table; gives the number of rows removed.
 */
class DeleteAllFoodPlans : AsyncDatabaseTransaction() {
    override fun performTransaction(): Int {
        return database.delete(FoodPlanTable.TABLE, null, null)
    }
}
