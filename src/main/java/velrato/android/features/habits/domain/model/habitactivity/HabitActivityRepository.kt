/*
 * Loads one user's activities in a time window. It joins each activity row with its definition and
 * maps every row with HabitActivityMapper. The query runs on the IO dispatcher, and the cursor is
 * closed after mapping.
 */
package velrato.android.features.habits.domain.model.habitactivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject

/** The user's activities planned between two times, with their definitions' types. */
class HabitActivityRepository @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var habitActivityMapper: HabitActivityMapper

    suspend fun findActivitiesBetween(start: Timestamp, end: Timestamp): List<HabitActivity> = withContext(Dispatchers.IO) {
        val activity = ActivityTable.tableName
        val definition = ActivityDefinitionTable.tableName
        // Both bounds are inclusive and are compared as millis passed as strings. The inner join
        // drops activities whose definition id has no matching row, and only rows with the current
        // user id come back.
        val query = SqlQueryBuilder.SqlQuery(
            "SELECT $activity.*, ${HabitActivityMapper.DEFINITION_TYPE_SELECTION} FROM $activity " +
                "INNER JOIN $definition ON $activity.${ActivityTable.activityDefinitionIdColumn} = $definition.${ActivityDefinitionTable.idColumn} " +
                "WHERE $activity.${ActivityTable.userIdColumn} = ? AND $activity.${ActivityTable.timestampColumn} >= ? " +
                "AND $activity.${ActivityTable.timestampColumn} <= ?",
            arrayOf(userDetails.getUserId().toString(), start.getMillis().toString(), end.getMillis().toString())
        )
        // use closes the cursor once the rows are mapped, or when mapping throws.
        SelectDatabaseOperation(query = query).execute().use { it.mapCursorWith(habitActivityMapper) }
    }
}
