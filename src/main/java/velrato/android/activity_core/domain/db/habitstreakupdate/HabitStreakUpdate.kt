package velrato.android.activity_core.domain.db.habitstreakupdate

import velrato.android.common.data.unit.Timestamp

/**
 * A queued request to recompute the habit streaks of one week, made when data of the given type
 * changed there. week identifies the week as its caller gives it.
 */
class HabitStreakUpdate(
    val created: Timestamp,
    val week: Long,
    val type: HabitStreakDataEventType
) {
    constructor(created: Timestamp, week: Int, type: HabitStreakDataEventType) : this(created, week.toLong(), type)
}
