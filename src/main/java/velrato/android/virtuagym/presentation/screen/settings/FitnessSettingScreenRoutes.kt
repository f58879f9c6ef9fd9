package velrato.android.virtuagym.presentation.screen.settings

/**
 * The screens of the settings graph; [route] is the navigation route and the value of
 * FitnessSettingsActivity.EXTRA_ROUTE.
 */
enum class FitnessSettingScreenRoutes(val route: String) {
    OVERVIEW("settings_overview"),
    ACCOUNT("settings_account"),
    NOTIFICATIONS("settings_notifications"),
    PRIVACY("settings_privacy"),
    TRAINING("settings_training"),
    HELP("settings_help"),
    GRANT_ACCESS("settings_grant_access")
}

/** The screens of the nested account graph. */
enum class AccountRoutes(val route: String) {
    ACCOUNT_DETAILS("account_details"),
    DELETE_ACCOUNT("delete_account")
}

/** The screens of the nested notifications graph. */
enum class NotificationRoutes(val route: String) {
    OVERVIEW("notifications_overview"),
    ACTIVITY("notifications_activity"),
    GOALS("notifications_goals"),
    SCHEDULE("notifications_schedule"),
    SOCIAL("notifications_social")
}

/** The screens of the nested training graph. */
enum class TrainingRoutes(val route: String) {
    OVERVIEW("training_overview"),
    TRAINING_VIEW("training_view"),
    COACH("training_coach")
}
