/*
 * Gives injectable code one call that queues habit streak recomputation requests, delegating the
 * inserts to InsertHabitStreakUpdates and passing back its stored count.
 */
package velrato.android.activity_core.domain.db.habitstreakupdate

import velrato.android.activity_core.domain.db.habitstreakupdate.operation.InsertHabitStreakUpdates
import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

class HabitStreakUpdateDataMapper @Inject constructor() : DataMapper() {

    /** Queues the updates; returns the number stored. */
    fun insert(updates: List<HabitStreakUpdate>): Int = InsertHabitStreakUpdates(updates).execute()
}
