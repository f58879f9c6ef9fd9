package velrato.android.common.domain.db.foodplan.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.model.foodplan.FoodPlan

/**
 * Stores the id the platform gave a sent food plan, which marks it as synced (no longer dirty);
 * gives the rows written.
 */
class SetRemoteId(private val foodPlan: FoodPlan, private val remoteId: Long) : AsyncDatabaseTransaction() {
    override fun performTransaction(): Int {
        foodPlan.remoteId = remoteId
        foodPlan.isDirty = false
        val values = ContentValues().apply {
            put(FoodPlanTable.REMOTE_ID, remoteId)
            put(FoodPlanTable.DIRTY, 0)
        }
        return database.update(FoodPlanTable.TABLE, values, "${FoodPlanTable.LOCAL_ID} = ?", arrayOf(foodPlan.localId.toString()))
    }
}
