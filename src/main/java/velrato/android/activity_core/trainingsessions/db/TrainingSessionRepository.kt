/*
 * Reads training sessions from the database and fills in, for each session read, its activity link
 * rows and the linked activities. Every query goes through select, which maps the session rows
 * with fromCursor on the IO dispatcher. select then runs two more queries per session: one for its
 * links by guid, and one for the activities whose local ids those links hold. The public lookups
 * differ only in the query they build: a perform date window, a guid, or the guids found through
 * the link table for a set of activities.
 */
package velrato.android.activity_core.trainingsessions.db

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.model.TrainingSessionActivity
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

/** Reads training sessions with their activity links and activities. */
object TrainingSessionRepository {

    /** The sessions performed from [from] ms before [timestamp] till [to] ms after it, not deleted. */
    suspend fun loadInRange(timestamp: Timestamp, from: Long?, to: Long?): List<TrainingSession> =
        select(SqlQueryBuilder().apply {
            // Worked example: timestamp 10000 ms, from 3000 and to null give perform dates from
            // 7000 to 10000 inclusive. A null bound collapses that side of the window onto the
            // timestamp itself.
            from(TrainingSessionTable.tableName)
            where(TrainingSessionTable.performDate).compare(">=", timestamp.getMillis() - (from ?: 0L))
            and(TrainingSessionTable.performDate).compare("<=", timestamp.getMillis() + (to ?: 0L))
            and(TrainingSessionTable.timestampDeleted).isNull()
            orderBy(TrainingSessionTable.performDate)
        })

    suspend fun getByGuid(guid: String, allowDeleted: Boolean): TrainingSession? =
        select(SqlQueryBuilder().apply {
            from(TrainingSessionTable.tableName)
            where(TrainingSessionTable.guid).equalTo(guid)
            // Without allowDeleted, a session with a deletion timestamp is treated as absent and
            // null is returned.
            if (!allowDeleted) and(TrainingSessionTable.timestampDeleted).isNull()
        }).firstOrNull()

    /**
     * This and getTrainingSessions below only forward to another lookup and give the same result.
     */
    suspend fun getSession(guid: String, allowDeleted: Boolean): TrainingSession? = getByGuid(guid, allowDeleted)

    suspend fun getTrainingSessions(activities: List<Activity>): List<TrainingSession> = getTrainingSessionsOfActivities(activities)

    /** The sessions, not deleted, that hold one of the activities (by local or remote id). */
    suspend fun getTrainingSessionsOfActivities(activities: List<Activity>): List<TrainingSession> {
        // Activities without a local id or a server id drop out of the matching list. If no
        // activity has either id, no query runs.
        val localIds = activities.mapNotNull { it.localId }
        val remoteIds = activities.mapNotNull { it.serverId }
        if (localIds.isEmpty() && remoteIds.isEmpty()) return emptyList()
        // The link query matches rows by local id or by remote id and keeps each session guid
        // once, so a session linked to several of the activities is read only once.
        val links = SqlQueryBuilder().apply {
            select(TrainingSessionActivityTable.trainingSessionGuid)
            distinct()
            from(TrainingSessionActivityTable.tableName)
            where(TrainingSessionActivityTable.localId).whereIn(localIds)
            or(TrainingSessionActivityTable.remoteId).whereIn(remoteIds)
        }
        // The guids are read on the IO dispatcher and use closes the cursor. The sequence stops at
        // the first moveToNext that fails.
        val guids = withContext(Dispatchers.IO) {
            SelectDatabaseOperation(links.build()).execute().use { cursor ->
                generateSequence { if (cursor.moveToNext()) CursorHelper.getString(cursor, TrainingSessionActivityTable.trainingSessionGuid) else null }.toList()
            }
        }
        // Deleted sessions are filtered out in this second query, not in the link query.
        if (guids.isEmpty()) return emptyList()
        return select(SqlQueryBuilder().apply {
            from(TrainingSessionTable.tableName)
            where(TrainingSessionTable.guid).whereIn(guids)
            and(TrainingSessionTable.timestampDeleted).isNull()
        })
    }

    /**
     * All rows are mapped to sessions before any link query, so the session cursor is closed
     * first. findActivityLinks and findActivities then run in the same IO context, once for each
     * session.
     */
    suspend fun select(query: SqlQueryBuilder): List<TrainingSession> = withContext(Dispatchers.IO) {
        val sessions = SelectDatabaseOperation(query.build()).execute().use { cursor ->
            val list = ArrayList<TrainingSession>()
            while (cursor.moveToNext()) list.add(fromCursor(cursor))
            list
        }
        sessions.onEach { session ->
            val links = findActivityLinks(session.guid)
            // Every returned session gets a link list and an activity list, each empty when
            // nothing is linked. Links with a null local id add no activity.
            session.trainingSessionActivities = links.toMutableList()
            session.activityInstances = findActivities(links.mapNotNull { it.activityId })
        }
    }

    private fun findActivityLinks(guid: String): List<TrainingSessionActivity> {
        val query = SqlQueryBuilder().apply {
            from(TrainingSessionActivityTable.tableName)
            where(TrainingSessionActivityTable.trainingSessionGuid).equalTo(guid)
        }
        // Each link keeps the guid passed in, and a missing local or remote id comes back as null.
        return SelectDatabaseOperation(query.build()).execute().use { cursor ->
            val list = ArrayList<TrainingSessionActivity>()
            while (cursor.moveToNext()) {
                list.add(TrainingSessionActivity(
                    guid,
                    CursorHelper.getLongOrNull(cursor, TrainingSessionActivityTable.localId),
                    CursorHelper.getLongOrNull(cursor, TrainingSessionActivityTable.remoteId)
                ))
            }
            list
        }
    }

    private fun findActivities(localIds: List<Long>): List<Activity> {
        if (localIds.isEmpty()) return emptyList()
        val query = SqlQueryBuilder().apply {
            from(ActivityTable.tableName)
            where(ActivityTable.idColumn).whereIn(localIds)
            // Activities come back in the order of the activity table's order column, not in link
            // order.
            orderBy(ActivityTable.ordColumn)
        }
        return SelectDatabaseOperation(query.build()).execute().use { cursor ->
            if (cursor.count == 0) return@use emptyList()
            val application = CommonInjector.applicationComponent()
            val mapper = ActivityMapper().apply {
                distanceUnit = application.distanceUnit
                speedUnit = application.speedUnit
                weightUnit = application.weightUnit
            }
            val list = ArrayList<Activity>()
            while (cursor.moveToNext()) list.add(mapper.fromCursor(cursor))
            list
        }
    }

    /**
     * trainingSessionActivities and activityInstances start as null and are filled only by select,
     * so a caller that uses fromCursor alone gets a session without links. The guid is read with
     * !!, so a null from CursorHelper.getString throws a NullPointerException. Fitpoints are read
     * as a nullable long and narrowed to Int.
     */
    fun fromCursor(cursor: Cursor): TrainingSession = TrainingSession(
        guid = CursorHelper.getString(cursor, TrainingSessionTable.guid)!!,
        userId = CursorHelper.getInt(cursor, TrainingSessionTable.userId),
        performDate = Date(CursorHelper.getLong(cursor, TrainingSessionTable.performDate)),
        heartRateSession = CursorHelper.getString(cursor, TrainingSessionTable.heartRate),
        timestampHrStarted = timestampOrNull(cursor, TrainingSessionTable.timestampHrStarted),
        timestampCreated = Timestamp.fromMillis(CursorHelper.getLong(cursor, TrainingSessionTable.timestampCreated)),
        timestampStarted = timestampOrNull(cursor, TrainingSessionTable.timestampStarted),
        timestampUpdated = Timestamp.fromMillis(CursorHelper.getLong(cursor, TrainingSessionTable.timestampUpdated)),
        timestampDeleted = timestampOrNull(cursor, TrainingSessionTable.timestampDeleted),
        timestampCompleted = timestampOrNull(cursor, TrainingSessionTable.timestampCompleted),
        dirty = CursorHelper.getBoolean(cursor, TrainingSessionTable.dirty),
        trainingSessionActivities = null,
        activityInstances = null,
        gpsStartPoint = CursorHelper.getString(cursor, TrainingSessionTable.gpsStartPoint),
        gpsRelativePath = CursorHelper.getString(cursor, TrainingSessionTable.gpsRelativePath),
        fitpoints = CursorHelper.getLongOrNull(cursor, TrainingSessionTable.fitpoints)?.toInt(),
        dirtyFitpoints = CursorHelper.getBoolean(cursor, TrainingSessionTable.dirtyFitpoints),
        pauses = CursorHelper.getString(cursor, TrainingSessionTable.pauses),
    )

    /**
     * A NULL column gives null instead of a Timestamp.
     */
    private fun timestampOrNull(cursor: Cursor, column: String): Timestamp? =
        CursorHelper.getLongOrNull(cursor, column)?.let { Timestamp.fromMillis(it) }
}
