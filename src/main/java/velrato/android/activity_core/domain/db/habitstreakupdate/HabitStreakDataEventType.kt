package velrato.android.activity_core.domain.db.habitstreakupdate

/** What kind of change a habit streak update records. */
enum class HabitStreakDataEventType {
    ACTIVITY,
    BODY_METRIC
}
