package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.UpdateActivitiesByLocalId
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapCursorWith
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * The club events (classes) that the member joined, as diary items, read from the club event table
 * with their activity definition and the activities logged for them (actinst.event_id).
 */
class DiaryEventItemInteractor @Inject constructor() {

    @Inject
    lateinit var diaryEventItemMapper: DiaryEventItemMapper

    @Inject
    lateinit var userDetails: UserDetails

    /** Reads and writes the event's activities (ActivityDataMapper, which the components hand in, holds it too). */
    @Inject
    lateinit var activityMapper: ActivityMapper

    /** The joined, not deleted events of the member that start between [start] and [end], earliest first. */
    suspend fun getDiaryEventItems(start: Timestamp, end: Timestamp): List<DiaryEventItem> = withContext(Dispatchers.IO) {
        val query = SqlQueryBuilder()
            .select(
                event(ClubEventTable.eventId),
                event(ClubEventTable.clubId),
                event(ClubEventTable.start),
                event(ClubEventTable.end),
                "actdef.${ActivityDefinitionTable.nameColumn} AS ${DiaryEventItemMapper.COLUMN_TITLE}",
                "actdef.${ActivityDefinitionTable.imageUrlColumn} AS ${DiaryEventItemMapper.COLUMN_IMAGE}",
                "count(act.${ActivityTable.idColumn}) AS ${DiaryEventItemMapper.COLUMN_ACTIVITY_COUNT}",
                "count(case when act.${ActivityTable.doneColumn} = 1 then 1 end) AS ${DiaryEventItemMapper.COLUMN_DONE_COUNT}",
                "count(act.${ActivityTable.deviceIdColumn}) AS ${DiaryEventItemMapper.COLUMN_DEVICE_COUNT}"
            )
            .from(ClubEventTable.tableName)
            .join(
                " LEFT JOIN ${ActivityDefinitionTable.tableName} AS actdef ON " +
                    "${event(ClubEventTable.activityDefinitionId)} = actdef.${ActivityDefinitionTable.idColumn}"
            )
            .join(
                " LEFT JOIN ${ActivityTable.tableName} AS act ON act.${ActivityTable.eventIdColumn} = ${event(ClubEventTable.eventId)}" +
                    " AND act.${ActivityTable.deletedColumn} = 0"
            )
            .where(event(ClubEventTable.userId)).equalTo(userDetails.getUserId())
            .and(event(ClubEventTable.deleted)).equalTo(0)
            .and(event(ClubEventTable.start)).compare(">=", start.getSeconds())
            .and(event(ClubEventTable.start)).compare("<=", end.getSeconds())
            .groupBy(event(ClubEventTable.eventId))
            .orderBy("${event(ClubEventTable.start)} ASC")
            .build()

        SelectDatabaseOperation(query).execute().mapCursorWith(diaryEventItemMapper)
    }

    /**
     * Joining a class plans its activities; once the class has ended they count as done. Marks the
     * open activities of the member's ended events done, so they sync as tracked.
     */
    suspend fun markUndoneEventActivitiesDone() = withContext(Dispatchers.IO) {
        val endedEvents = "SELECT ${ClubEventTable.eventId} FROM ${ClubEventTable.tableName}" +
            " WHERE ${ClubEventTable.userId} = ? AND ${ClubEventTable.deleted} = 0 AND \"${ClubEventTable.end}\" <= ?"
        val query = SqlQueryBuilder()
            .select()
            .from(ActivityTable.tableName)
            .where(ActivityTable.eventIdColumn).appendRaw(" IN ($endedEvents)")
            .build()
        val args = arrayOf(userDetails.getUserId().toString(), Timestamp.now().getSeconds().toString())
        val activities = SelectDatabaseOperation(SqlQueryBuilder.SqlQuery(query.sql, args)).execute()
            .mapCursorWith(activityMapper)
            .filter { !it.isDone && !it.deleted }

        activities.forEach { activity ->
            activity.markAsDone()
            activity.markAsDirty()
            UpdateActivitiesByLocalId(activity, activityMapper.toContentValues(activity)).execute()
        }
        activities.size
    }

    private fun event(column: String) =
        if (column == ClubEventTable.end) "${ClubEventTable.tableName}.\"$column\"" else "${ClubEventTable.tableName}.$column"
}
