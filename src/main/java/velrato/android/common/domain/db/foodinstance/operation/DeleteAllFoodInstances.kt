/*
 * Deletes every row of food_instance by calling delete with no where clause or arguments.
 */
package velrato.android.common.domain.db.foodinstance.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllFoodInstances : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        return database.delete("food_instance", null, null)
    }
}
