/*
 * Updates food_instance rows chosen by the caller's where clause and arguments with the given
 * ContentValues, returning update's affected-row count.
 */
package velrato.android.common.domain.db.foodinstance.operation

import android.content.ContentValues

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class UpdateFoodInstance(
    val values: ContentValues,
    val whereClause: String,
    val whereArgs: Array<String>
) : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        return database.update("food_instance", values, whereClause, whereArgs)
    }
}
