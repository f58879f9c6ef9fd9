package velrato.android.features.habits.domain.db.habit

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.db.habit.operation.UpdateHabitByLocalId
import velrato.android.features.habits.domain.model.habit.Habit
import javax.inject.Inject

/** Writes habits to the habit table. */
class HabitDataMapper @Inject constructor() : DataMapper() {

    /** Inserts a habit without a local id, updates one with; returns the rows written. */
    fun save(habit: Habit): Int =
        if (habit.localId == null) InsertHabits(listOf(habit)).execute() else UpdateHabitByLocalId(listOf(habit)).execute()

    /** Deletes the habits of every user (at logout). */
    fun deleteAll(): Int = object : AsyncDatabaseTransaction() {
        override fun deleteAll(): Int = database.delete(HabitTable.TABLE, null, null)
    }.execute()
}
