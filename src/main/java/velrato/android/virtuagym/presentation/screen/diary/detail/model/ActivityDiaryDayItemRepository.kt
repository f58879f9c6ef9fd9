/*
 * Loads the current user's activity entries for one calendar day, joined with their definition,
 * plan instance, plan and training-session link, and maps each row to a diary item. findForDay
 * builds a SQL string with SqlQueryBuilder, using the companion helpers to prefix columns with
 * their table names. It then runs the string through SelectDatabaseOperation and passes the cursor
 * to mapper. Both lateinit fields must be injected before findForDay runs, or reading them throws
 * UninitializedPropertyAccessException.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapCursorWith
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import javax.inject.Inject

class ActivityDiaryDayItemRepository @Inject constructor() {

    /**
     * Turns each cursor row, including the plan_instance_* aliases selected below, into an
     * ActivityDiaryDayItem.
     */
    @Inject
    internal lateinit var mapper: ActivityDiaryDayItemMapper

    /**
     * Supplies the user id that limits rows to the current user.
     */
    @Inject
    internal lateinit var userDetails: UserDetails

    suspend fun findForDay(
        day: Timestamp,
        trainingSessionGuid: String?
    ): List<ActivityDiaryDayItem> {

        // The window runs from midnight of the given day up to, but not including, the next
        // day's midnight, so an entry stamped exactly at that boundary matches only the next day.
        val dayTimestamp = day.withTime(0, 0, 0).toMillis()
        val nextDayTimestamp = day.nextDay().withTime(0, 0, 0).toMillis()
        // Left joins keep activities that lack a plan or session link. Each plan and session join
        // matches on either the local or the remote id, so a link is found through whichever id
        // the row carries. An activity that matches several session rows appears once per match.
        val joinQuery = " left join activitydef on actinst.actdefid = activitydef.actdefid" +
            " left join plan_instance as pi on (actinst.planinst_local_id = pi._id or actinst.planinstid = pi.plan_inst_id)" +
            " left join plan as pd on (pi.local_plan_definition_id = pd._id or pi.remote_plan_definition_id = pd.planid)" +
            " left join training_session_activity_instance as ts on (ts.local_id = actinst." + ActivityTable.idColumn +
            " or ts.remote_id = actinst." + ActivityTable.actinstIdColumn + " )"

        // The later filter on the definition's deleted column equalling 0 fails for the NULL
        // produced when no definition row matches, so activities without a definition are dropped
        // despite the left join.
        val query = SqlQueryBuilder()
            .select(
                qualifyActivityColumn("*"),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.remoteIdColumn),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.idColumn),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.titleColumn),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.subtitleColumn),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.iconColumn),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.colorColumn),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.categoryColumn),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.metricColumn),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.durationColumn),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.descriptionColumn),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.typeColumn),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.nameColumn),
                qualifyActivityDefinitionColumn(ActivityDefinitionTable.imageUrlColumn),
                "pi._id as plan_instance_local_id",
                "pi.plan_inst_id as plan_instance_remote_id",
                "pi.local_plan_definition_id",
                "pi.remote_plan_definition_id"
            )
            .from(ActivityTable.tableName)
            .join(joinQuery)
            .where(qualifyActivityColumn(ActivityTable.userIdColumn)).equalTo(userDetails.getUserId())
            .and(qualifyActivityColumn(ActivityTable.timestampColumn)).compare(">=", dayTimestamp.toString())
            .and(qualifyActivityColumn(ActivityTable.timestampColumn)).compare("<", nextDayTimestamp.toString())
            .and(qualifyActivityColumn(ActivityTable.eventIdColumn)).isNull()
            .and(qualifyActivityColumn(ActivityTable.deletedColumn)).equalTo(0)
            .apply {
                // single quotes are doubled so the guid cannot break out of the SQL literal
                trainingSessionGuid?.let {
                    // With a guid, only activities linked to that session remain. With null, only
                    // rows whose joined guid is NULL remain, which includes activities with no
                    // session row at all.
                    and("ts.training_session_guid = '" + it.replace("'", "''") + "'")
                } ?: and("ts.training_session_guid IS NULL")
            }
            .and(qualifyActivityDefinitionColumn(ActivityDefinitionTable.deletedColumn)).equalTo(0)
            .orderBy(qualifyActivityColumn(ActivityTable.ordColumn) + " ASC")
            .build()

        // Rows reach the mapper in ascending ord order, as set by orderBy above.
        return SelectDatabaseOperation(query).execute().mapCursorWith(mapper)
    }

    companion object {

        /**
         * Prefixes a column with the activity table name, so "*" becomes that table's name
         * followed by ".*". Columns shared by the joined tables then resolve without ambiguity.
         */
        @JvmStatic
        fun qualifyActivityColumn(column: String): String {
            return ActivityTable.tableName + "." + column
        }

        @JvmStatic
        fun qualifyActivityDefinitionColumn(column: String): String {
            return ActivityDefinitionTable.tableName + "." + column
        }
    }
}
