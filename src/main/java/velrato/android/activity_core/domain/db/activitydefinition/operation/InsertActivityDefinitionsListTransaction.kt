package velrato.android.activity_core.domain.db.activitydefinition.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import javax.inject.Inject

/**
 * Stores activity definitions from the server in one transaction: one the server flags as deleted
 * is removed, any other replaces the stored row with its id. Gives the number written.
 */
class InsertActivityDefinitionsListTransaction(definitions: List<ActivityDefinition>) :
    AsyncDatabaseListTransaction<ActivityDefinition>(definitions) {

    @Inject
    lateinit var activityDefinitionMapper: ActivityDefinitionMapper

    override fun processItem(item: ActivityDefinition): Int =
        if (item.deleted) {
            database.delete(ActivityDefinitionTable.tableName, "${ActivityDefinitionTable.idColumn} = ?", arrayOf(item.remoteId.toString()))
        } else {
            val rowId = database.insertWithOnConflict(
                ActivityDefinitionTable.tableName, null,
                activityDefinitionMapper.toContentValues(item), SQLiteDatabase.CONFLICT_REPLACE
            )
            if (rowId > 0) 1 else 0
        }
}
