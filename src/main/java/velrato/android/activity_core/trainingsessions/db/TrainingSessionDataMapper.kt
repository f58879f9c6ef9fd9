/*
 * Writes training sessions to their table and rewrites each session's activity links, all inside
 * one database transaction on the IO dispatcher. Each session is first updated by guid and
 * inserted only when no row matched. After that, its link rows are deleted and inserted again from
 * the session's in-memory lists. toContentValues is the single mapping from a session to columns,
 * and the database must already be open in AsyncDatabaseOperation before any save.
 */
package velrato.android.activity_core.trainingsessions.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Writes training sessions and their activity links to the database. */
object TrainingSessionDataMapper {

    /**
     * Both single-session entry points go through the list save with updateNeedsSync true, so the
     * session's dirty flag is always written.
     */
    suspend fun save(trainingSession: TrainingSession) = save(listOf(trainingSession))

    suspend fun update(trainingSession: TrainingSession) = save(listOf(trainingSession))

    /**
     * Inserts the sessions or updates their rows, and replaces their activity links. Without
     * [updateNeedsSync] a stored session keeps its dirty flag (a change that only the sync made).
     */
    suspend fun save(trainingSessions: List<TrainingSession>, updateNeedsSync: Boolean = true) = withContext(Dispatchers.IO) {
        // When the database is closed, the whole call fails before any transaction starts.
        val database = AsyncDatabaseOperation.appDatabase ?: throw IllegalStateException("The database is not open")
        // One transaction covers all sessions. If any update, insert or link write throws,
        // endTransaction runs without setTransactionSuccessful and every change made by this call
        // is rolled back.
        database.beginTransaction()
        try {
            for (trainingSession in trainingSessions) {
                val values = toContentValues(trainingSession)
                // When updateNeedsSync is false, the values lose their dirty column, so an
                // existing row keeps whatever dirty value it already has. Rows are matched by guid
                // only.
                val updated = database.update(
                    TrainingSessionTable.tableName,
                    values.apply { if (!updateNeedsSync) remove(TrainingSessionTable.dirty) },
                    TrainingSessionTable.guid + " = ?",
                    arrayOf(trainingSession.guid)
                )
                // No row matched the guid, so a new row is inserted from freshly built values,
                // which include the dirty column even when updateNeedsSync is false.
                // CONFLICT_REPLACE replaces any row that clashes with the unique guid.
                if (updated == 0) {
                    database.insertWithOnConflict(
                        TrainingSessionTable.tableName, null, toContentValues(trainingSession), SQLiteDatabase.CONFLICT_REPLACE
                    )
                }
                saveActivityLinks(database, trainingSession)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Links come from trainingSessionActivities (activity id and remote id) and, only when that
     * list is null, from activityInstances (local and server id). When both are null, the stored
     * links are left untouched. An empty list still deletes every link of the session.
     */
    private fun saveActivityLinks(database: SQLiteDatabase, trainingSession: TrainingSession) {
        val links = trainingSession.trainingSessionActivities?.map { it.activityId to it.activityRemoteId }
            ?: trainingSession.activityInstances?.map { it.localId to it.serverId }
            ?: return
        database.delete(
            TrainingSessionActivityTable.tableName,
            TrainingSessionActivityTable.trainingSessionGuid + " = ?",
            arrayOf(trainingSession.guid)
        )
        // Each pair becomes one row, so duplicates in the list give duplicate rows, and a null id
        // is stored as NULL.
        for ((localId, remoteId) in links) {
            database.insert(TrainingSessionActivityTable.tableName, null, ContentValues().apply {
                put(TrainingSessionActivityTable.trainingSessionGuid, trainingSession.guid)
                put(TrainingSessionActivityTable.localId, localId)
                put(TrainingSessionActivityTable.remoteId, remoteId)
            })
        }
    }

    /**
     * Timestamps are stored as milliseconds (null ones as NULL) and both flags as 1 or 0, the form
     * that TrainingSessionRepository.fromCursor reads back.
     */
    fun toContentValues(trainingSession: TrainingSession) = ContentValues().apply {
        put(TrainingSessionTable.guid, trainingSession.guid)
        put(TrainingSessionTable.userId, trainingSession.userId)
        put(TrainingSessionTable.performDate, trainingSession.performDate.time)
        put(TrainingSessionTable.heartRate, trainingSession.heartRateSession)
        put(TrainingSessionTable.timestampHrStarted, trainingSession.timestampHrStarted?.getMillis())
        put(TrainingSessionTable.timestampCreated, trainingSession.timestampCreated.getMillis())
        put(TrainingSessionTable.timestampStarted, trainingSession.timestampStarted?.getMillis())
        put(TrainingSessionTable.timestampUpdated, trainingSession.timestampUpdated.getMillis())
        put(TrainingSessionTable.timestampDeleted, trainingSession.timestampDeleted?.getMillis())
        put(TrainingSessionTable.timestampCompleted, trainingSession.timestampCompleted?.getMillis())
        put(TrainingSessionTable.dirty, if (trainingSession.dirty) 1 else 0)
        put(TrainingSessionTable.gpsStartPoint, trainingSession.gpsStartPoint)
        put(TrainingSessionTable.gpsRelativePath, trainingSession.gpsRelativePath)
        put(TrainingSessionTable.fitpoints, trainingSession.fitpoints)
        put(TrainingSessionTable.dirtyFitpoints, if (trainingSession.dirtyFitpoints) 1 else 0)
        put(TrainingSessionTable.pauses, trainingSession.pauses)
    }
}
