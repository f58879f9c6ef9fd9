package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import kotlinx.coroutines.CoroutineScope

/** Looks up the activity definitions of the given activities and maps them to their types. */
internal class ActivityRepositoryFindTypeByActivityAsync2(
    private val activities: List<Activity>,
    private val repository: ActivityRepository
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Definition ids are deduplicated, so each definition is queried once even when several
        // activities share it.
        val activityDefinitionIds = activities.map { it.activityDefinitionId }.distinct()

        val builder = SqlQueryBuilder()

        val column = ActivityDefinitionTable.idColumn
        // Only the id and name columns are selected, which is what mapTypeByActivityId reads.
        builder.select(
            column,
            ActivityDefinitionTable.nameColumn
        )
        builder.from(ActivityDefinitionTable.tableName)
        builder.where(column)
        builder.whereIn(activityDefinitionIds)

        val data = builder.build()
        // The use block closes the cursor even if mapping throws, so this version needs no
        // explicit close call.
        return (SelectDatabaseOperation(data).execute() as Cursor).use { cursor ->
            repository.mapTypeByActivityId(cursor)
        }
    }
}
