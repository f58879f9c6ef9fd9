package velrato.android.features.habits.domain.db.habit.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.habits.domain.db.habit.HabitTable
import velrato.android.features.habits.domain.model.habit.Habit

/** Deletes the habit's row (by local id); returns the number of rows deleted. */
class DeleteHabit(private val habit: Habit) : AsyncDatabaseTransaction() {

    override fun deleteAll(): Int {
        val localId = habit.localId ?: return 0
        return database.delete(HabitTable.TABLE, "${HabitTable.LOCAL_ID} = ?", arrayOf(localId.toString()))
    }
}
