/*
 * Builds and runs one SQL query on the IO dispatcher that lists a user's plan instances, joined to
 * their plan definition and activities. It hands the resulting cursor to WorkoutHistoryItemMapper.
 * The query's column aliases come from the mapper's companion constants, so both sides read the
 * same names. Because the work moves to Dispatchers.IO, callers may start getItems from the main
 * thread.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.model

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursorWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * The member's scheduled workouts (plan instances that are not deleted), newest start first, each
 * with its plan definition's name and image and how many of its activities are done.
 */
class WorkoutHistoryItemRepository @Inject constructor() {

    /**
     * Field-injected; must be set before getItems runs.
     */
    @Inject
    lateinit var mapper: WorkoutHistoryItemMapper

    suspend fun getItems(userId: Int): List<WorkoutHistoryItem> = withContext(Dispatchers.IO) {
        val m = WorkoutHistoryItemMapper
        // Deleted activities are dropped in the LEFT JOIN's ON clause rather than in WHERE, so an
        // instance with no live activities still appears, with total 0 and done 0, because count
        // skips the null ids. Grouping by pi._id folds the activity rows back to one row per
        // instance: an instance with 5 live activities, 2 of them done, yields total 5 and done 2.
        // Definitions and activities each match by either a local or a remote id.
        val query = SqlQueryBuilder()
            .select(
                "pi._id AS ${m.COLUMN_PLAN_INSTANCE_ID}",
                "pd.${PlanDefinitionTable.id} AS ${m.COLUMN_PLAN_DEFINITION_ID}",
                "pd.${PlanDefinitionTable.name} AS ${m.COLUMN_TITLE}",
                "pd.${PlanDefinitionTable.thumbnail} AS ${m.COLUMN_IMAGE}",
                "pi.start_date AS ${m.COLUMN_START}",
                "pi.end_date AS ${m.COLUMN_END}",
                "count(act.${ActivityTable.idColumn}) AS ${m.COLUMN_TOTAL}",
                "count(case when act.${ActivityTable.doneColumn} = 1 then 1 end) AS ${m.COLUMN_DONE}"
            )
            .from("plan_instance AS pi")
            .join(
                " LEFT JOIN ${PlanDefinitionTable.tableName} AS pd ON (pi.local_plan_definition_id = pd.${PlanDefinitionTable.id}" +
                    " OR pi.remote_plan_definition_id = pd.${PlanDefinitionTable.planId})"
            )
            .join(
                " LEFT JOIN ${ActivityTable.tableName} AS act ON (act.${ActivityTable.planinstLocalIdColumn} = pi._id" +
                    " OR act.${ActivityTable.planinstIdColumn} = pi.plan_inst_id) AND act.${ActivityTable.deletedColumn} = 0"
            )
            .where("pi.user_id").equalTo(userId)
            .and("pi.deleted").equalTo(0)
            .groupBy("pi._id")
            .orderBy("pi.start_date DESC")
            .build()

        // The mapper turns each grouped row into one item, keeping the query's newest-start-first
        // order.
        SelectDatabaseOperation(query).execute().mapCursorWith(mapper)
    }
}
