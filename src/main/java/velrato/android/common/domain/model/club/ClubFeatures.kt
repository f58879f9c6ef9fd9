package velrato.android.common.domain.model.club

import android.content.Context
import androidx.annotation.BoolRes
import velrato.android.common.VelratoAppBase
import velrato.android.common.R
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject

class ClubFeatures @Inject constructor() {

    @Inject internal lateinit var userDetails: UserDetails

    @Inject internal lateinit var context: Context

    fun hasScheduleType() = getScheduleType() != null

    fun getScheduleType() = when {
        userDetails.isCoachApp() -> when {
            VelratoAppBase.prefs.getBoolean("feature.enable_flexible_schedule", false) && VelratoAppBase.prefs.getBoolean("feature.enable_flexible_schedule_on_coach_app", false) -> ClubScheduleType.FLEXIBLE
            VelratoAppBase.prefs.getBoolean("feature.enable_schedule", getResourceBoolean(R.bool.default_feature_enable_schedule)) -> ClubScheduleType.FIXED
            VelratoAppBase.prefs.getBoolean("feature.enable_flexible_schedule", false) -> ClubScheduleType.FLEXIBLE
            else -> null
        }
        else -> when {
            VelratoAppBase.prefs.getBoolean("feature.enable_flexible_schedule", false) && VelratoAppBase.prefs.getBoolean("feature.enable_flexible_schedule_on_fitness_app", false) -> ClubScheduleType.FLEXIBLE
            VelratoAppBase.prefs.getBoolean("feature.enable_schedule", getResourceBoolean(R.bool.default_feature_enable_schedule)) -> ClubScheduleType.FIXED
            else -> null
        }
    }

    fun getResourceBoolean(resId: Int) = context.resources.getBoolean(resId)

    /** The club's default for the Google Fit connection, before a stored preference overrides it. */
    val googleFit: Boolean get() = getResourceBoolean(R.bool.GoogleFitEnabled)

    fun isFlexibleSchedule() = getScheduleType() == ClubScheduleType.FLEXIBLE

    fun isActivityCalendarEnabled() = userDetails.isCoachApp() || VelratoAppBase.prefs.getBoolean("feature.enable_activity_calendar", getResourceBoolean(R.bool.default_feature_enable_activity_calendar))

    fun hasAnyPlans() = isClubPlansEnabled() || isPlatformPlansEnabled() || isPlanCreationEnabled()

    fun isFitnessOnDemandEnabled() = VelratoAppBase.prefs.getBoolean("feature.enable_fitness_on_demand", !userDetails.isCoachBuild())

    fun isActivityRpeEnabled() = isEnabledByAnyClub(ClubFeatureOption.ACTIVITY_RPE) || !userDetails.isCoachBuild()

    fun isCommunityEnabled() = userDetails.isCoachApp() || VelratoAppBase.prefs.getBoolean("feature.enable_community", getResourceBoolean(R.bool.default_feature_enable_community))

    fun isHabitsEnabled(): Boolean = VelratoAppBase.prefs.getBoolean("feature.enable_habits", !userDetails.isCoachBuild() && getResourceBoolean(R.bool.default_feature_enable_habits)) || userDetails.isMedicalClub()

    fun isChallengesEnabled() = userDetails.isCoachApp() || VelratoAppBase.prefs.getBoolean("feature.enable_challenges", getResourceBoolean(R.bool.default_feature_enable_challenges))

    fun isPlanCreationEnabled() = isActivityCalendarEnabled() && (userDetails.isCoachApp() || VelratoAppBase.prefs.getBoolean("feature.enable_plan_creation", getResourceBoolean(R.bool.default_feature_enable_plan_creation)))

    fun isClubPlansEnabled() = isActivityCalendarEnabled() && (userDetails.isCoachApp() || VelratoAppBase.prefs.getBoolean("feature.enable_club_plans", getResourceBoolean(R.bool.default_feature_enable_club_plans)))

    fun isPlatformPlansEnabled() = isActivityCalendarEnabled() && (userDetails.isCoachApp() || VelratoAppBase.prefs.getBoolean("feature.enable_platform_plans", getResourceBoolean(R.bool.default_feature_enable_platform_plans)))

    fun isNutritionEnabled() = userDetails.isCoachApp() || VelratoAppBase.prefs.getBoolean("feature.enable_nutrition", getResourceBoolean(R.bool.default_feature_enable_nutrition))

    fun isProgressTrackerEnabled() = userDetails.isCoachApp() || VelratoAppBase.prefs.getBoolean("feature.enable_progress_tracker", getResourceBoolean(R.bool.default_feature_enable_progress_tracker))

    fun hasAnyScheduleFeature(): Boolean {
        if (isEnabledByAnyClub(ClubFeatureOption.FIXED_SCHEDULE)) return true
        if (isEnabledByAnyClub(ClubFeatureOption.FLEXIBLE_SCHEDULE) && isEnabledByAnyClub(ClubFeatureOption.FLEXIBLE_SCHEDULE_FITNESS_APP)) return true
        return false
    }

    fun isOptionEnabled(feature: ClubFeatureOption, defaultValue: Boolean) = isFeatureEnabled(feature, defaultValue)

    fun isFeatureEnabled(feature: ClubFeatureOption, defaultValue: Boolean) = VelratoAppBase.prefs.getBoolean("feature.${feature.key}", defaultValue)

    /** The Android application id of the primary club's own app; empty when it has none. */
    fun getPrimaryClubAppId(): String = VelratoAppBase.prefs.getString("primary_club.android_application_id", "")

    fun isEnabledByAnyClub(featureOption: ClubFeatureOption) = VelratoAppBase.prefs.getStringSet("club_features_enabled_by_any_club", emptySet()).contains(featureOption.name)

    fun isQuestionnairesEnabled() = VelratoAppBase.prefs.getBoolean("feature.enable_questionnaires", false)

    fun isBodyCompositionEnabled() = VelratoAppBase.prefs.getBoolean("feature.enable_body_composition", false)

    fun isCheckinEnabled() = VelratoAppBase.prefs.getBoolean("feature.enable_checkin", false)

    fun isTouchAppEnabled() = VelratoAppBase.prefs.getBoolean("feature.enable_touch_app", false)

    fun isFitZoneEnabled() = VelratoAppBase.prefs.getBoolean("feature.enable_fitzone", false)

    fun isFreemiumCoaching() = VelratoAppBase.prefs.getBoolean("primary_club.is_freemium_coaching", false)

    fun isGenderOptionsHidden() = VelratoAppBase.prefs.getBoolean("feature.hide_all_gender_options", false)

    fun isNeoHealthBuyEnabled() = VelratoAppBase.prefs.getBoolean("feature.enable_neo_health_buy", true)

    fun isNeoHealthOnyxEnabled() = VelratoAppBase.prefs.getBoolean("feature.enable_neo_health_onyx", false)

    fun isNeoHealthOnyxSeEnabled() = VelratoAppBase.prefs.getBoolean("feature.enable_neo_health_onyx_se", false)

    fun isNonFitnessClub() = VelratoAppBase.prefs.getBoolean("primary_club.is_nonfitness", false)

    fun isFitnessClub() = !isNonFitnessClub()

    /** A non-fitness club tracks no exercises, so the calendars show no exercise indicators. */
    fun isExerciseTrackingDisabled() = isNonFitnessClub()

    fun isScheduleDayViewEnabled() = VelratoAppBase.prefs.getBoolean("feature.enable_schedule_day_view", false)

    fun isVideoWorkoutsEnabled() = VelratoAppBase.prefs.getBoolean("feature.enable_video_workouts", false)

    /** The club offers Mindvibe (the explore screen shows its card). */
    val isMindvibeEnabled: Boolean get() = VelratoAppBase.prefs.getBoolean("feature.enable_mindvibe", false)

    val isCoachHomeEnabled: Boolean get() = VelratoAppBase.prefs.getBoolean("feature.enable_coach_home", false)

    /** The club's tile border colour, which also frames the home screen header; white when none is set. */
    fun getHomeScreenSecondaryColor(): Int =
        velrato.android.common.extensions.parseColorOrDefault(android.graphics.Color.WHITE, "#" + VelratoAppBase.prefs.getString("primary_club.homescreen_tile_border_color", ""))

    /** A feature's club default that the app ships as a bool resource. */
    fun isEnabled(@BoolRes defaultResId: Int): Boolean = context.resources.getBoolean(defaultResId)
}
