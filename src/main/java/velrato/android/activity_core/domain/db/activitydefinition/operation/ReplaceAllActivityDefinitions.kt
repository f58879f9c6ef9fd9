package velrato.android.activity_core.domain.db.activitydefinition.operation

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import javax.inject.Inject

/**
 * Replaces every stored activity definition with the given ones, in one transaction, so no reader
 * sees the table half filled. Gives the number stored.
 */
class ReplaceAllActivityDefinitions(definitions: List<ActivityDefinition>) :
    AsyncDatabaseListTransaction<ActivityDefinition>(definitions) {

    @Inject
    lateinit var activityDefinitionMapper: ActivityDefinitionMapper

    override fun execute(): Int = inTransaction {
        database.delete(ActivityDefinitionTable.tableName, null, null)
        items.orEmpty().sumOf { processItem(it) }
    }

    override fun processItem(item: ActivityDefinition): Int =
        if (database.insert(ActivityDefinitionTable.tableName, null, activityDefinitionMapper.toContentValues(item)) > 0) 1 else 0
}
