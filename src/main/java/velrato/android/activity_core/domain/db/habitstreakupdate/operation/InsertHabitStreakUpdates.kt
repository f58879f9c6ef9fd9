/*
 * Turns each queued habit streak update into one habit_streak_update row inside a list
 * transaction, reporting 1 for each row stored and 0 otherwise.
 */
package velrato.android.activity_core.domain.db.habitstreakupdate.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdate
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateTable
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/** Queues habit streak updates; returns the number of rows inserted. */
class InsertHabitStreakUpdates(updates: List<HabitStreakUpdate>) : AsyncDatabaseListTransaction<HabitStreakUpdate>(updates) {

    override fun executeItem(item: HabitStreakUpdate): Int {
        val values = ContentValues().apply {
            // created goes in as epoch milliseconds and type as the enum constant's name, fitting
            // the table's integer and text columns.
            put(HabitStreakUpdateTable.createdColumn, item.created.toMillis())
            put(HabitStreakUpdateTable.weekColumn, item.week)
            put(HabitStreakUpdateTable.typeColumn, item.type.name)
        }
        // SQLiteDatabase.insert returns -1 when the row cannot be written, so a failed insert
        // counts as 0.
        return if (database.insert(HabitStreakUpdateTable.tableName, null, values) > 0) 1 else 0
    }
}
