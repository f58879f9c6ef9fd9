/*
 * Loads the activity items for one plan definition. SqlQueryBuilder joins the activity and
 * definition tables and keeps only rows of the given plan that have a null timestamp and are not
 * flagged deleted. The rows are sorted by day and then by order. A SelectDatabaseOperation runs
 * the query, and the injected mapper turns each row into an item, so the selected columns must
 * cover everything WorkoutDetailActivityItemMapper reads.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject

class WorkoutDetailActivityItemRepository @Inject constructor() {

    @Inject
    lateinit var mapper: WorkoutDetailActivityItemMapper



    companion object {
        /**
         * Prefixes a column with its table name so that names stay unambiguous with both tables in
         * the FROM clause; passing "*" selects every activity column.
         */
        fun qualifyActivityColumn(column: String): String {
            return "${ActivityTable.tableName}.$column"
        }

        fun qualifyDefinitionColumn(column: String): String {
            return "${ActivityDefinitionTable.tableName}.$column"
        }
    }
    suspend fun findByPlanDefinitionLocalId(planDefinitionLocalId: Long): List<WorkoutDetailActivityItem> {
        // Join each activity with its definition
        val where = "${qualifyActivityColumn(ActivityTable.activityDefinitionIdColumn)} = " +
            qualifyDefinitionColumn(ActivityDefinitionTable.idColumn)
        // Activity columns are taken whole through the qualified wildcard, while only the
        // definition columns that the mapper and the item use are listed.
        val selectValues = arrayOf(
            qualifyActivityColumn("*"),
            qualifyDefinitionColumn(ActivityDefinitionTable.nameColumn),
            qualifyDefinitionColumn(ActivityDefinitionTable.idColumn),
            qualifyDefinitionColumn(ActivityDefinitionTable.typeColumn),
            qualifyDefinitionColumn(ActivityDefinitionTable.thumbnailColumn),
            qualifyDefinitionColumn(ActivityDefinitionTable.durationColumn),
            qualifyDefinitionColumn(ActivityDefinitionTable.activeColumn),
            qualifyDefinitionColumn(ActivityDefinitionTable.equipmentColumn),
            qualifyDefinitionColumn(ActivityDefinitionTable.metColumn),
            qualifyDefinitionColumn(ActivityDefinitionTable.primaryMuscleGroupsColumn),
            qualifyDefinitionColumn(ActivityDefinitionTable.secondaryMuscleGroupsColumn)
        )
        // Naming both tables in FROM and matching ids in WHERE acts as an inner join, so an
        // activity with no matching definition row is dropped. Sorting by day first and then by
        // ord keeps each day's activities together in their stored order.
        val query = SqlQueryBuilder()
            .select(*selectValues)
            .from(
                ActivityTable.tableName,
                ActivityDefinitionTable.tableName
            )
            .where(where)
            .and(qualifyActivityColumn(ActivityTable.planDefinitionLocalIdColumn))
            .equalTo(planDefinitionLocalId)
            .and(qualifyActivityColumn(ActivityTable.timestampColumn))
            .isNull()
            .and(qualifyActivityColumn(ActivityTable.deletedColumn))
            .equalTo(0) // 0 = false
            .orderBy(
                "${qualifyActivityColumn(ActivityTable.dayIdColumn)} ASC",
                "${qualifyActivityColumn(ActivityTable.ordColumn)} ASC"
            ).build()

        // The cursor from execute goes straight to mapCursorWith, which turns every row into an
        // item.
        val operation: AsyncDatabaseOperation<Cursor> = SelectDatabaseOperation(query)
        val cursor = operation.execute()


        // One item a row; the cursor is closed once mapped.
        return cursor.mapCursorWith(mapper)
    }

}
