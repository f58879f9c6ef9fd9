package velrato.android.features.habits.domain.db.habitstreak.models

/**
 * A habit type's streaks, cached as JSON: periods are days for daily habits and weeks for weekly
 * ones; starts and ends are millis (0 when there is none).
 */
data class HabitStreakDataJsonModel(
    val currentStreak: Int = 0,
    val currentStreakStart: Long = 0L,
    val longestStreak: Int = 0,
    val longestStreakStart: Long = 0L,
    val longestStreakEnd: Long = 0L,
    val lastUpdated: Long = 0L
)

data class HabitUserData(
    val habitType: String,
    val streakDataJsonModel: HabitStreakDataJsonModel?
)
