package velrato.android.common.domain.notification

/**
 * The kinds of notification the app posts: the technical name goes to analytics, the channel
 * is the Android notification channel id it is posted on.
 */
enum class NotificationType(val technicalName: String, val notificationChannel: String) {
    WORKOUT("workout_reminder", "reminders"),
    HABIT("habit_reminder", "reminders"),
    HABIT_COMPLETED("habit_completed", "reminders"),
    CLASS_REMINDER("class_reminder", "reminders"),
    HEART_RATE("heart_rate", "heart_rate_session"),
    GPS_TRACKING("gps_tracking", "gps_tracking_session");
}
