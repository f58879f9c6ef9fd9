/*
 * Deletes food_instance rows by remote identity: for each list item, rows whose inst_id equals the
 * item's remoteId are removed and the delete result is returned.
 */
package velrato.android.common.domain.db.foodinstance.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.model.foodinstance.FoodInstance

class DeleteFoodInstancesByRemoteId : AsyncDatabaseListTransaction<FoodInstance> {

    constructor(foodInstances: List<FoodInstance>) : super(foodInstances)

    override fun executeItem(item: FoodInstance): Int {
        val id = item.remoteId
        // inst_id holds the remote id, whereas local deletion matches on _id.
        val whereClause = AsyncDatabaseOperation.createWhereClause("inst_id", id)
        val whereArgs = AsyncDatabaseOperation.createWhereArgs(id)
        return database.delete("food_instance", whereClause, whereArgs)
    }
}
