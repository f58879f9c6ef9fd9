/*
 * Upserts each habit by putting its local id into the row values and inserting with
 * CONFLICT_REPLACE, then stores the returned row id back on the habit.
 */
package velrato.android.features.habits.domain.db.habit.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.db.habit.HabitTable
import velrato.android.features.habits.domain.model.habit.Habit

/** Writes the habits over their rows, inserting those without a row; returns the count written. */
class ReplaceHabits(habits: List<Habit>) : AsyncDatabaseListTransaction<Habit>(habits) {

    override fun executeItem(item: Habit): Int {
        val values = HabitMapper.toContentValues(item)
        // With a local id, the primary-key conflict deletes the old row and inserts the new one
        // under the same id. Without one, a new id is assigned.
        item.localId?.let { values.put(HabitTable.LOCAL_ID, it) }
        val id = database.insertWithOnConflict(HabitTable.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        // A negative id means the insert failed. The habit's local id stays as it was and the item
        // counts 0.
        if (id < 0) return 0
        item.localId = id
        return 1
    }
}
