/*
 * Loads the non-deleted portions of one food definition and maps each cursor row to a FoodPortion.
 * The repository is itself the cursor mapper that it passes to mapCursorWith, and the query runs
 * on the IO dispatcher.
 */
package velrato.android.common.domain.db.foodportion

import android.database.Cursor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject

/**
 * Reads the portions of the food definitions from the food_portion table, each linked to its
 * definition's local row by local_food_id.
 */
class FoodPortionRepository @Inject constructor() : Mapper.CursorMapper<FoodPortion> {

    /** The portions of a definition that are not deleted. */
    suspend fun findByLocalIdAsync(definitionLocalId: Long): List<FoodPortion> = withContext(Dispatchers.IO) {
        // Pairs local_food_id with the definition's local id and deleted with 0, so soft-deleted
        // portions are left out.
        val query = SqlQueryBuilder().apply {
            selectAllFrom("food_portion")
            where("local_food_id")
            value(definitionLocalId)
            and("deleted")
            value(0)
        }.build()
        // Gives an empty list when the definition has no live portions.
        SelectDatabaseOperation(query).execute().mapCursorWith(this@FoodPortionRepository)
    }

    /**
     * id is the row's local _id. A null name or plural_name becomes an empty string, and
     * is_default and deleted are read as booleans.
     */
    override fun fromCursor(cursor: Cursor): FoodPortion = FoodPortion(
        id = CursorHelper.getLong(cursor, "_id"),
        name = CursorHelper.getString(cursor, "name").orEmpty(),
        amount = CursorHelper.getInt(cursor, "amount"),
        grams = CursorHelper.getDouble(cursor, "grams"),
        pluralName = CursorHelper.getString(cursor, "plural_name").orEmpty(),
        isDefault = CursorHelper.getBoolean(cursor, "is_default"),
        isDeleted = CursorHelper.getBoolean(cursor, "deleted"),
    )
}
