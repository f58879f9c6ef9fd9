/*
 * Reads the signed-in member's non-deleted activity rows with SQL built by SqlQueryBuilder, joins
 * them to plan instances, plans, activity definitions and training sessions, and turns the results
 * into diary data. getDiaryDayInfoList makes one row per UTC day, plan instance and training
 * session and passes the cursor to the injected DiaryDayInfoMapper, and getDiaryDayActivityGroups
 * wraps those results. getDaysOfPlanInstances collects activity timestamps for each local plan
 * instance id. getFirstAndLastDiaryDay reads the overall min and max timestamps inside a Single.
 * The companion helpers build the CASE fragments that both aggregate queries share.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapCursorWith
import velrato.android.logging.Logger
import javax.inject.Inject
import rx.Single

class DiaryActivityItemRepository @Inject constructor() {

    /**
     * Field-injected, so it must be set before any query method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mapper: DiaryDayInfoMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Maps each local plan instance id to the timestamps of its activities. Grouping by day and
     * plan instance gives one row, and so one timestamp, per UTC day: two activities of instance 5
     * on the same day add a single value to the set for 5.
     */
    suspend fun getDaysOfPlanInstances(): Map<Long, Set<Long>> {
        // A plan instance matches on either the local id or the remote id, so activities saved
        // before or after syncing still find their instance.
        val joins = listOf(
            " left join plan_instance as pi on",
            " (",
            " actinst.planinst_local_id = pi._id",
            " or",
            " actinst.planinstid = pi.plan_inst_id",
            " )"
        ).joinToString("")

        // Timestamps are stored in milliseconds, so they are divided by 1000 before 'unixepoch'
        // turns them into a UTC "YYYY-MM-DD" string. The day therefore follows UTC, not the
        // device's time zone.
        val daySelector = "DATE(" + ActivityTable.timestampColumn + "/1000, 'unixepoch') AS day"

        // Requiring pi._id > 0 drops every activity the left join left without a plan instance,
        // because a NULL comparison is never true.
        val selectPlanInformation = SqlQueryBuilder()
            .select(
                daySelector,
                ActivityTable.timestampColumn,
                "pi._id as local_plan_instance_id"
            )
            .from(ActivityTable.tableName)
            .join(joins)
            .and(qualifiedColumn(ActivityTable.userIdColumn))
            .equalTo(userDetails.getUserId())
            .and(qualifiedColumn(ActivityTable.deletedColumn))
            .equalTo(0)
            .and("pi._id")
            .compare(">", 0.toString())
            .groupBy("day, pi._id")
            .orderBy("day ASC, pi.plan_inst_id ASC")
            .build()

        val planCursorMapper = object : Mapper.CursorMapper<Map<Long, Set<Long>>> {
            override fun fromCursor(cursor: Cursor): Map<Long, Set<Long>> {
                val timestampsPerPlan = mutableMapOf<Long, MutableSet<Long>>()
                // The cursor comes positioned on its first row, which is read before moving on.
                do {
                    val timestamp = CursorHelper.getLong(cursor, ActivityTable.timestampColumn)
                    val localPlanInstanceId = CursorHelper.getLong(cursor,"local_plan_instance_id")
                    // Creates the set the first time an id appears, so later rows for the same
                    // instance add to the same set.
                    var timestamps = timestampsPerPlan[localPlanInstanceId]
                    if (timestamps == null) {
                        timestamps = mutableSetOf<Long>()
                        timestampsPerPlan[localPlanInstanceId] = timestamps
                    }
                    timestamps.add(timestamp)
                } while (cursor.moveToNext())
                // The mapper closes the cursor itself once the last row has been read.
                cursor.close()
                return timestampsPerPlan
            }
        }

        // Falls back to an empty map when the mapped result holds no element.
        val planInstancesToTimestamps: Map<Long, Set<Long>> = SelectDatabaseOperation(selectPlanInformation).execute().mapCursorWith(planCursorMapper).firstOrNull() ?: emptyMap()

        return planInstancesToTimestamps
    }

    /**
     * The range is inclusive and covers whole days: it runs from midnight of startDate to the end
     * of endDate's day, compared in epoch milliseconds.
     */
    suspend fun getDiaryDayInfoList(startDate: Timestamp, endDate: Timestamp): ArrayList<DiaryDayInfo> {
        val beforeQueryTime = System.currentTimeMillis()

        // Chains left joins so that activities without a plan, definition or training session
        // still appear with NULL columns. Training sessions are reached through the link table,
        // matched on either the local or the remote activity id.
        val joins = listOf(
            " left join plan_instance as pi on",
            " (",
            " actinst.planinst_local_id = pi._id",
            " or",
            " actinst.planinstid = pi.plan_inst_id",
            " )",
            " left join plan as pd on",
            " (",
            " pi.local_plan_definition_id = pd._id",
            " or",
            " pi.remote_plan_definition_id = pd.planid",
            " )",
            " left join activitydef as actdef on",
            " (",
            " actinst.actdefid = actdef.actdefid",
            " ) ",
            " left join training_session_activity_instance as tsa on",
            " (",
            " tsa.local_id = actinst." + ActivityTable.idColumn,
            " or",
            " tsa.remote_id = actinst." + ActivityTable.actinstIdColumn,
            " )",
            " left join training_session as ts on",
            " (",
            " tsa.training_session_guid = ts.guid",
            " )"
        ).joinToString("")

        val daySelectionExpression = "DATE(" + qualifiedColumn(ActivityTable.timestampColumn) + "/1000, 'unixepoch') AS day"

        // Each count(case … then 1 else null) counts only the matching rows, since count skips
        // NULLs. Grouping by day, plan instance and session guid puts all activities of one day
        // outside plans and sessions in a single row, because SQLite groups NULL keys together.
        // Single activities are those with no plan instance, no external origin and content type
        // 0, which also pass the step filter. The two video-workout lists hold comma-joined local
        // activity ids.
        val selectDiaryEntries = SqlQueryBuilder()
            .select(
                daySelectionExpression,
                "actinst.timestamp",
                "actinst.duration",
                ActivityDefinitionTable.diaryInfoColumn,
                "ts.heart_rate",
                "ts.timestamp_completed",
                "ts.gps_start_point",
                "ts.gps_relative_path",
                "ts.pauses",
                "count(case when pi._id IS NULL AND external_origin IS NULL AND actdef.content_type = 0 AND ( (steps > 0 AND actinst.actdefid != 517 AND actinst.actdefid != 161) OR steps IS NULL OR steps = 0 )  then 1 else null end) as amount_of_single_activities",
                "count(" + "case when " + qualifiedColumn(ActivityTable.doneColumn) +
                        " AND  external_origin IS NULL AND actdef.content_type = 0 then 1 else null end" +
                        ") as amount_of_done_activities",
                "count(" + externalCondition("1 else null", true) + ") as amount_of_external_activities",
                singleActivityGroup("actdef.thumbnail_female") + " as single_activities_female_thumbs",
                singleActivityGroup("actdef.thumbnail") + " as single_activities_male_thumbs",
                singleActivityGroup("actdef.name") + " as activity_name",
                "group_concat(" + externalCondition("actdef.thumbnail_female", true) + ")" + " as external_activities_female_thumbs",
                "group_concat(" + externalCondition("actdef.thumbnail", true) + ")" + " as external_activities_male_thumbs",
                "group_concat(" + externalCondition("actdef.name", true) + ")" + " as external_activity_name",
                "group_concat(" + externalCondition("LOWER(actinst.external_origin)", false) + ")" + " as external_activity_origins",
                "group_concat(case when actinst.actdefid = 281509 then actinst._id end) as vod_video_workout_instance_ids",
                "group_concat(case when actdef.content_type = 1 then actinst._id end) as club_video_workout_instance_ids",
                "count(" + "case when " + qualifiedColumn(ActivityTable.doneColumn) +
                        " AND  (actinst.actdefid = 281509 or actdef.content_type = 1) then 1 else null end" +
                        ") as amount_of_done_video_workouts",
                "count(${ActivityDefinitionTable.cardioActivityColumn}) as amount_of_cardio_activities",
                "count(case when pi._id IS NOT NULL then 1 else null end) as amount_of_activities_in_plan",
                "sum(steps) as total_steps_for_section",
                "pi._id as local_plan_instance_id",
                "pi.plan_inst_id as remote_plan_instance_id",
                "pd.name as plan_name",
                "pd.thumbnail as plan_thumb",
                "pd.day_names as day_names",
                "pd.descr as plan_description",
                "actinst.dayid as day_id",
                "tsa.training_session_guid as training_session_guid"
            )
            .from(ActivityTable.tableName)
            .join(joins)
            .where(qualifiedColumn(ActivityTable.userIdColumn))
            .equalTo(userDetails.getUserId())
            .and(qualifiedColumn(ActivityTable.timestampColumn))
            .compare(">=", startDate.withTime(0, 0, 0).getMillis().toString())
            .and(qualifiedColumn(ActivityTable.timestampColumn))
            .compare("<=", endDate.endOfDay().getMillis().toString())
            .and(qualifiedColumn(ActivityTable.eventIdColumn))
            .isNull()
            .and(qualifiedColumn(ActivityTable.deletedColumn))
            .equalTo(0)
            .groupBy("day, pi._id, tsa.training_session_guid")
            .orderBy("day ASC, pi.plan_inst_id ASC, ts.timestamp_created ASC")
            .build()

        // Each result row is turned into a DiaryDayInfo by the injected mapper.
        val diaryEntries = SelectDatabaseOperation(selectDiaryEntries).execute().mapCursorWith(mapper)

        // The logged time covers query building, execution and mapping.
        Logger.log("Query time : DiaryDayInfoList : " + (System.currentTimeMillis() - beforeQueryTime) + "ms")

        return ArrayList(diaryEntries)
    }

    /** The rows of [getDiaryDayInfoList] as the groups that the diary mapper and calendar read. */
    suspend fun getDiaryDayActivityGroups(startDate: Timestamp, endDate: Timestamp): List<DiaryDayActivityGroup> =
        getDiaryDayInfoList(startDate, endDate).map { DiaryDayActivityGroup(it) }

    /** The days of the member's first and last diary entries (the epoch for both when there is none). */
    fun getFirstAndLastDiaryDay(): Single<ArrayList<Timestamp>> = Single.fromCallable {
        // Unlike the diary list, this query does not filter on eventIdColumn, so the range can
        // include rows that the diary list leaves out.
        val query = SqlQueryBuilder()
            .select(
                "min(" + qualifiedColumn(ActivityTable.timestampColumn) + ") as start",
                "max(" + qualifiedColumn(ActivityTable.timestampColumn) + ") as end"
            )
            .from(ActivityTable.tableName)
            .where(qualifiedColumn(ActivityTable.userIdColumn))
            .equalTo(userDetails.getUserId())
            .and(qualifiedColumn(ActivityTable.deletedColumn))
            .equalTo(0)
            .build()
        // The query runs synchronously inside fromCallable, so it runs on the scheduler that
        // subscribes, and any exception reaches subscribers through onError.
        SelectTimestamp(this).invoke(SelectDatabaseOperation(query).execute())
    }

    private class SelectTimestamp(private val repository: DiaryActivityItemRepository) : Function1<Cursor, ArrayList<Timestamp>> {
        override fun invoke(cursor: Cursor): ArrayList<Timestamp> {
            // An aggregate query without GROUP BY always returns exactly one row, even when no
            // activities match. In that case start and end are NULL, and readTimestamp is left to
            // handle them.
            cursor.moveToFirst()
            val timestamps = ArrayList<Timestamp>()
            // Index 0 holds the earliest timestamp and index 1 the latest, the order in which
            // callers read the list.
            timestamps.add(repository.mapper.readTimestamp(cursor, "start"))
            timestamps.add(repository.mapper.readTimestamp(cursor, "end"))
            // Closed only after both columns have been read.
            cursor.close()
            return timestamps
        }
    }

    companion object {
        // Prefixes the column with the activity table name
        fun qualifiedColumn(columnName: String) = ActivityTable.tableName + "." + columnName

        // Case expression that only yields a value for external activities outside a plan
        fun externalCondition(thenExpression: String, activityRequiredToBeGlobalStatsRelevant: Boolean): String {
            // A CASE without ELSE gives NULL for non-matching rows, so count and group_concat skip
            // them. Rows with definition id 281509 are left out here because the main query counts
            // them as video workouts. With the flag set, a row with positive steps is kept only if
            // its definition id is neither 517 nor 161. Rows with NULL or zero steps always pass:
            // steps 800 with id 517 is dropped, while steps 0 with id 517 is kept.
            return "case when pi._id IS NULL AND actinst.external_origin IS NOT NULL AND actinst.actdefid != 281509" +
                    (if (activityRequiredToBeGlobalStatsRelevant) " AND ( (steps > 0 AND actinst.actdefid != 517 AND actinst.actdefid != 161) OR steps IS NULL OR steps = 0 ) " else "") +
                    " then $thenExpression end"
        }

        // Concatenates the expression over single activities that are neither in a plan nor external
        fun singleActivityGroup(expression: String) = "group_concat(" + "case when pi._id IS NULL AND external_origin IS NULL AND " +
                "actdef.content_type = 0 AND ( (steps > 0 AND actinst.actdefid != 517 AND actinst.actdefid != 161) OR steps IS NULL OR steps = 0 ) " +
                " then $expression end" + ")"
    }
}
