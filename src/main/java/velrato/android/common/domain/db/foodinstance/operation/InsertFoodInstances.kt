/*
 * Inserts FoodInstance items into food_instance one at a time, converting each to ContentValues
 * through the mapper and skipping rows that conflict.
 */
package velrato.android.common.domain.db.foodinstance.operation

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper

import javax.inject.Inject

class InsertFoodInstances(): AsyncDatabaseListTransaction<FoodInstance>(null) {

    @Inject
    lateinit var mapper: FoodInstanceMapper

    override fun executeItem(item: FoodInstance): Int {
        val contentValues = mapper.toContentValues(item)
        // CONFLICT_IGNORE makes insertWithOnConflict return -1 for a skipped or failed row, so
        // that item counts as 0.
        val result = database.insertWithOnConflict("food_instance", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE)
        return if (result > 0) 1 else 0
    }
}
