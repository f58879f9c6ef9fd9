/*
 * Upserts FoodInstance items into food_instance with replace-on-conflict. For items with a remote
 * ID but no local ID, two lazily compiled statements first look up the existing instance _id by
 * inst_id and the food definition _id by foodId, storing both on the item before mapping; the
 * inserted row ID is then written back into the item.
 */
package velrato.android.common.domain.db.foodinstance.operation

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDoneException
import android.database.sqlite.SQLiteStatement

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import velrato.android.logging.Logger

import javax.inject.Inject

class InsertOrUpdateFoodInstances : AsyncDatabaseListTransaction<FoodInstance> {

    @Inject
    lateinit var mapper: FoodInstanceMapper

    val instanceLocalIdQueryStatement: Lazy<SQLiteStatement>
    val definitionLocalIdQueryStatement: Lazy<SQLiteStatement>

    /**
     * Injection here fills mapper before any executeItem call; the statements compile against
     * database only on first use, then serve every item.
     */
    init {
        val component = DaggerDatabaseComponent.Builder()
                                .applicationComponent(CommonInjector.applicationComponent())
                                .build()
        component.inject(this)
        instanceLocalIdQueryStatement = lazy {
            database.compileStatement("SELECT _id FROM food_instance WHERE inst_id = ? LIMIT 1")
        }
        definitionLocalIdQueryStatement = lazy {
            database.compileStatement("SELECT _id FROM food_definition WHERE id = ? LIMIT 1")
        }
    }

    constructor(foodInstances: List<FoodInstance>) : super(foodInstances)

    override fun executeItem(item: FoodInstance): Int {

        val foodInstance = item
        // Only items known remotely but not locally need lookups; e.g. remoteId 42 with localId 0
        // queries inst_id = 42, while localId 7 skips both queries.
        if (foodInstance.remoteId != 0L && foodInstance.localId == 0L) {

            // If there is a local instance, let's re-use the ID.
            try {
                // The statement is shared across items, so earlier bindings are cleared first.
                instanceLocalIdQueryStatement.value.clearBindings()
                instanceLocalIdQueryStatement.value.bindLong(1, foodInstance.remoteId)
                // simpleQueryForLong throws SQLiteDoneException when no row matches, leaving
                // localId at 0.
                foodInstance.localId = instanceLocalIdQueryStatement.value.simpleQueryForLong()
            } catch (ignored: SQLiteDoneException) {
                // No result => there's no need to reuse the local ID.
            }

            // Local definition found => we can set the local ID's
            try {
                definitionLocalIdQueryStatement.value.clearBindings()
                definitionLocalIdQueryStatement.value.bindString(1, foodInstance.foodId)
                foodInstance.foodDefinitionLocalId = definitionLocalIdQueryStatement.value.simpleQueryForLong()
            } catch (e: SQLiteDoneException) {
                // A missing definition is only logged; foodDefinitionLocalId keeps its value and
                // the insert still proceeds.
                Logger.log(Throwable("Food Definition not found : " + foodInstance.foodId))
            }
        }
        val contentValues = mapper.toContentValues(foodInstance)
        // CONFLICT_REPLACE removes a conflicting row and inserts this one; the result is the new
        // row ID, or -1 on error.
        val result = database.insertWithOnConflict("food_instance", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        if(result > 0) {
            foodInstance.localId = result
        }
        return if (result > 0) { 1 } else { 0 }
    }
}
