package velrato.android.common.domain.api.habit.requestbody

/**
 * A new habit; timestamps in seconds, flags as 0/1.
 */
data class HabitPostRequestBody(
    val type: String,
    val preferred_days: String,
    val daily_goal: Float,
    val no_end: Int,
    val enabled: Int,
    val timestamp_created: Long,
    val timestamp_end: Long,
)
