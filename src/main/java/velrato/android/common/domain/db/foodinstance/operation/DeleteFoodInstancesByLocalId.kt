/*
 * Deletes food_instance rows per list item, matching each item's localId against the _id column;
 * executeItem returns the delete result for that single item.
 */
package velrato.android.common.domain.db.foodinstance.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.model.foodinstance.FoodInstance

class DeleteFoodInstancesByLocalId : AsyncDatabaseListTransaction<FoodInstance> {

    constructor(foodInstances: List<FoodInstance>) : super(foodInstances)

    /**
     * Hands the base class a null list, so no items are supplied here.
     */
    constructor() : super(null)

    override fun executeItem(item: FoodInstance): Int {
        val localId = item.localId
        val whereClause = AsyncDatabaseOperation.createWhereClause("_id", localId)
        val whereArgs = AsyncDatabaseOperation.createWhereArgs(localId)
        return this.database.delete("food_instance", whereClause, whereArgs)
    }
}
