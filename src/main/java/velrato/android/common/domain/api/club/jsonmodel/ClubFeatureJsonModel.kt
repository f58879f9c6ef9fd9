/*
 * Maps the club's feature-flag JSON object onto mutable Boolean properties, one per key, through
 * an adapter Moshi generates at compile time. Each @Json annotation binds a snake_case key to its
 * property, so renaming a Kotlin property keeps the wire format, while editing a name string
 * changes it. A missing key leaves the property at its initializer, which is false for every flag
 * but enableFitpointsFrontend.
 */
package velrato.android.common.domain.api.club.jsonmodel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * generateAdapter = true makes Moshi's codegen emit an adapter for this class, so parsing needs no
 * reflection; the adapter creates the object with its no-argument constructor and then assigns
 * each key it finds.
 */
@JsonClass(generateAdapter = true)
class ClubFeatureJsonModel : JsonModel {

    /**
     * An explicit JSON null for any of these non-null Boolean properties makes the generated
     * adapter throw instead of keeping the default.
     */
    @Json(name = "enable_fitzone")
    var enableFitzone: Boolean = false

    @Json(name = "enable_fitzone_ant")
    var enableFitzoneAnt: Boolean = false

    @Json(name = "enable_custom_homescreen")
    var enableCustomHomescreen: Boolean = false

    @Json(name = "enable_clubfinder")
    var enableClubfinder: Boolean = false

    @Json(name = "enable_club_plans")
    var enableClubPlans: Boolean = false

    @Json(name = "enable_platform_plans")
    var enablePlatformPlans: Boolean = false

    @Json(name = "enable_coach_finder")
    var enableCoachFinder: Boolean = false

    @Json(name = "enable_touch_app")
    var enableTouchApp: Boolean = false

    @Json(name = "enable_training")
    var enableTraining: Boolean = false

    @Json(name = "enable_nutrition")
    var enableNutrition: Boolean = false

    @Json(name = "enable_qrcodes")
    var enableQrcodes: Boolean = false

    @Json(name = "enable_schedule")
    var enableSchedule: Boolean = false

    @Json(name = "enable_flexible_schedule")
    var enableFlexibleSchedule: Boolean = false

    /**
     * enable_flexible_schedule and its two app-specific variants arrive as three separate keys;
     * the model stores each as sent and does not require the parent flag to be true.
     */
    @Json(name = "enable_flexible_schedule_on_coach_app")
    var enableFlexibleScheduleOnCoachApp: Boolean = false

    @Json(name = "enable_flexible_schedule_on_fitness_app")
    var enableFlexibleScheduleOnFitnessApp: Boolean = false

    @Json(name = "enable_class_schedule_day_view")
    var enableClassScheduleDayView: Boolean = false

    @Json(name = "enable_checkin")
    var enableCheckin: Boolean = false

    @Json(name = "enable_neo_health_buy")
    var enableNeoHealthBuy: Boolean = false

    @Json(name = "enable_limited_device_login")
    var enableLimitedDeviceLogin: Boolean = false

    @Json(name = "enable_extra_calories")
    var enableExtraCalories: Boolean = false

    @Json(name = "enable_community")
    var enableCommunity: Boolean = false

    @Json(name = "enable_video_service")
    var enableVideoService: Boolean = false

    @Json(name = "hide_app_intake_personal_info")
    var hideAppIntakePersonalInfo: Boolean = false

    @Json(name = "enable_challenges")
    var enableChallenges: Boolean = false

    @Json(name = "enable_habits")
    var enableHabits: Boolean = false

    @Json(name = "enable_progress_tracker")
    var enableProgressTracker: Boolean = false

    /**
     * hide_all_gender_options and enable_additional_gender_options further down are independent
     * keys; both can be true at once, and this class does not resolve that.
     */
    @Json(name = "hide_all_gender_options")
    var hideAllGenderOptions: Boolean = false

    @Json(name = "hide_add_member_options")
    var hideAddMemberOptions: Boolean = false

    @Json(name = "enable_questionnaires")
    var enableQuestionnaires: Boolean = false

    /**
     * The type is inferred as Boolean from the initializer; this is the only flag whose default is
     * true, so it stays on when the key is absent.
     */
    @Json(name = "enable_fitpoints_frontend")
    var enableFitpointsFrontend = true

    @Json(name = "enable_administration_module")
    var enableAdministrationModule: Boolean = false

    @Json(name = "enable_club_plan_creation")
    var enableClubPlanCreation: Boolean = false

    @Json(name = "clients_can_view_credits")
    var clientsCanViewCredits: Boolean = false

    @Json(name = "enable_custom_goals")
    var enableCustomGoals: Boolean = false

    @Json(name = "enable_activity_calendar")
    var enableActivityCalendar: Boolean = false

    @Json(name = "enable_additional_pro_habits")
    var enableAdditionalProHabits: Boolean = false

    @Json(name = "enable_fitness_on_demand")
    var enableFitnessOnDemand: Boolean = false

    @Json(name = "enable_fitness_on_demand_for_non_pro_users")
    var enableFitnessOnDemandForNonProUsers: Boolean = false

    @Json(name = "enable_mindvibe")
    var enableMindvibe: Boolean = false

    @Json(name = "enable_plan_creation")
    var enablePlanCreation: Boolean = false

    @Json(name = "enable_coaches_coach_all")
    var enableCoachesCoachAll: Boolean = false

    @Json(name = "enable_additional_gender_options")
    var enableAdditionalGenderOptions: Boolean = false

    @Json(name = "enable_google_fit")
    var enableGoogleFit: Boolean = false

    @Json(name = "enable_activity_rpe")
    var enableActivityRpe: Boolean = false

    @Json(name = "feature_club_account_info")
    var featureClubAccountInfo: Boolean = false
}
