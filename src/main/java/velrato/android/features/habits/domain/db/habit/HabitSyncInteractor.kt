package velrato.android.features.habits.domain.db.habit

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.extensions.mapCursorWith
import velrato.android.features.habits.domain.model.habit.Habit
import javax.inject.Inject

/**
 * Which habits the sync sends: never-sent ones (no remote id) and changed ones (dirty, with a
 * remote id). Habits are never deleted on the server, only ended.
 */
class HabitSyncInteractor @Inject constructor() : SyncableObjectInteractor<Habit>() {

    override suspend fun findUnsynced(): List<Habit> = select("${HabitTable.REMOTE_ID} IS NULL")

    override suspend fun findUpdated(): List<Habit> = select("${HabitTable.REMOTE_ID} IS NOT NULL AND ${HabitTable.DIRTY} = 1")

    /** The server time of the last completed habit download; 0 before the first one. */
    fun getLastSyncTimestamp(id: Long?): Long = VelratoAppBase.syncPrefs.getLong(SYNC_KEY)

    override fun updateSyncTimestamp(objectId: Long, timestamp: Long?) {
        VelratoAppBase.syncPrefs.putLong(objectId, SYNC_KEY)
    }

    fun clearSyncTimestamp() {
        VelratoAppBase.syncPrefs.clearLastSync(SYNC_KEY)
    }

    private fun select(where: String): List<Habit> {
        val query = SqlQueryBuilder.SqlQuery("SELECT * FROM ${HabitTable.TABLE} WHERE $where", emptyArray())
        return SelectDatabaseOperation(query = query).execute().use { it.mapCursorWith(HabitMapper) }
    }

    companion object {
        const val SYNC_KEY = "habits"
    }
}
