package velrato.android.common.domain.model.club.feature

/**
 * A feature a club can switch on. The name is what the club_feature table stores; the key is the
 * setting under "feature." in the prefs.
 */
enum class ClubFeatureOption(val key: String) {
    ACTIVITY_CALENDAR("enable_activity_calendar"),
    ACTIVITY_RPE("enable_activity_rpe"),
    ADDITIONAL_GENDER_OPTIONS("enable_additional_gender_options"),
    ADDITIONAL_PRO_HABITS("enable_additional_pro_habits"),
    CUSTOM_HOME_SCREEN("enable_custom_homescreen"),
    FITNESS_ON_DEMAND("enable_fitness_on_demand"),
    FITPOINTS_FRONTEND("enable_fitpoints_frontend"),
    FIXED_SCHEDULE("enable_schedule"),
    FLEXIBLE_SCHEDULE("enable_flexible_schedule"),
    FLEXIBLE_SCHEDULE_FITNESS_APP("enable_flexible_schedule_on_fitness_app"),
    HABITS("enable_habits"),
    HIDE_ADD_MEMBER_OPTIONS("hide_add_member_options"),
    LIMITED_DEVICES_LOGIN("enable_limited_devices_login"),
    NUTRITION("enable_nutrition"),
    PROGRESS_TRACKER("enable_progress_tracker");

    companion object {
        /** The option stored under this name, or null for a feature the app doesn't know. */
        @JvmStatic
        fun fromName(name: String?): ClubFeatureOption? = entries.firstOrNull { it.name == name }
    }
}
