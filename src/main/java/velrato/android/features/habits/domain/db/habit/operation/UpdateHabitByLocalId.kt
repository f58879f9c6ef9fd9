package velrato.android.features.habits.domain.db.habit.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.db.habit.HabitTable
import velrato.android.features.habits.domain.model.habit.Habit

/** Writes each habit over its row (by local id); returns the number of rows updated. */
class UpdateHabitByLocalId(habits: List<Habit>) : AsyncDatabaseListTransaction<Habit>(habits) {

    override fun executeItem(item: Habit): Int {
        val localId = item.localId ?: return 0
        return database.update(HabitTable.TABLE, HabitMapper.toContentValues(item), "${HabitTable.LOCAL_ID} = ?", arrayOf(localId.toString()))
    }
}
