package velrato.android.common.domain.api.habit.requestbody

/**
 * The changed habit; timestamps in seconds, flags as 0/1.
 */
data class HabitPutRequestBody(
    val enabled: Int,
    val active: Int,
    val timestamp_created: Long,
    val timestamp_modified: Long,
    val timestamp_end: Long,
    val preferred_days: String,
    val daily_goal: Float,
)
