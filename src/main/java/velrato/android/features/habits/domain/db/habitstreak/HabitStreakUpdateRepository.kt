package velrato.android.features.habits.domain.db.habitstreak

import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType
import javax.inject.Inject

/** The queue of habit streak recomputations that changed activities and body metrics ask for. */
class HabitStreakUpdateRepository @Inject constructor() {

    /** Whether data of this kind changed since the streaks were last computed. */
    fun hasPendingUpdates(type: HabitStreakDataEventType): Boolean {
        val query = SqlQueryBuilder.SqlQuery(
            "SELECT COUNT(*) FROM ${HabitStreakUpdateTable.tableName} WHERE ${HabitStreakUpdateTable.typeColumn} = ?",
            arrayOf(type.name)
        )
        return SelectDatabaseOperation(query = query).execute().use { it.moveToFirst() && it.getInt(0) > 0 }
    }

    /** Empties the queue for this kind of data; returns the number of requests removed. */
    fun clear(type: HabitStreakDataEventType): Int = object : AsyncDatabaseTransaction() {
        override fun deleteAll(): Int =
            database.delete(HabitStreakUpdateTable.tableName, "${HabitStreakUpdateTable.typeColumn} = ?", arrayOf(type.name))
    }.execute()
}
