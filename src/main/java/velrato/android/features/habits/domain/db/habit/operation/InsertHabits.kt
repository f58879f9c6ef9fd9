package velrato.android.features.habits.domain.db.habit.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.db.habit.HabitTable
import velrato.android.features.habits.domain.model.habit.Habit

/** Inserts the habits and gives each its new local id; returns the number inserted. */
class InsertHabits(habits: List<Habit>) : AsyncDatabaseListTransaction<Habit>(habits) {

    override fun executeItem(item: Habit): Int {
        val id = database.insert(HabitTable.TABLE, null, HabitMapper.toContentValues(item))
        if (id < 0) return 0
        item.localId = id
        return 1
    }
}
