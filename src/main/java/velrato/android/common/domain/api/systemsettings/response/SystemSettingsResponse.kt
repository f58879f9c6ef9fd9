package velrato.android.common.domain.api.systemsettings.response

/** The platform's settings for the apps; a setting that the platform leaves out is null. */
class SystemSettingsResponse {
    var result: Settings = Settings()

    class Settings {
        var enable_training_plan_weights: Boolean? = null
        var use_batch_activity_inserts_api: Boolean? = null
        var enable_ai_workout_creator: Boolean? = null
        var max_images_in_post: Int? = null
        var max_images_in_comment: Int? = null
        var enable_emoji_in_community: Boolean? = null
        var enable_waiting_list_in_flexible_schedule: Boolean? = null
    }
}
