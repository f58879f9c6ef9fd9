/*
 * Builds the Intent that opens ActivityBrowserActivity. The caller creates the builder with an
 * Activity and a flow config, sets any of the public vars, then calls build(), which copies each
 * one into a string-keyed extra. Every flag starts as false and the id list starts empty, so only
 * what the caller sets changes the launched screen.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import java.io.Serializable

class ActivityBrowserIntentBuilder(activity: Activity, val flowConfig: ActivityFlowConfig) {
    /**
     * The Activity is kept only as the Context that the Intent needs to name its target class.
     */
    val context: Context = activity
    var enableFilters: Boolean = false
    var enableMultiSelect: Boolean = false
    var enablePreview: Boolean = false
    var enableSearchBar: Boolean = false
    var prefilledQuery: String? = null
    var showGpsTrackableOnly: Boolean = false
    var showOnlyOfTypeCardio: Boolean = false
    var showOnlyOfTypeCardioWithDistance: Boolean = false
    var showOnlyOfTypeStrengthWithWeights: Boolean = false
    var showOnlyOfTypeAdl: Boolean = false
    var enableDarkMode: Boolean = false
    /**
     * Defaults to 0 and is always written as a Long extra, whatever its value.
     */
    var showClubActivitiesOnlyWithClubId: Long = 0
    var excludeAdlActivities: Boolean = false
    var activityDefinitionIds: List<Int> = emptyList()

    /**
     * Each call makes a new Intent from the current field values, so changing a field after
     * build() does not touch Intents already built.
     */
    fun build(): Intent {
        return Intent(context, ActivityBrowserActivity::class.java).apply {
            putExtra("extra_activity_flow_config", flowConfig)
            putExtra("extra_enable_filters", enableFilters)
            putExtra("extra_enable_multi_select", enableMultiSelect)
            putExtra("extra_enable_preview", enablePreview)
            // Mass assign and date selection are always sent as false, because the builder has no
            // field to turn them on.
            putExtra("extra_enable_mass_assign", false)
            putExtra("extra_enable_date_selection", false)
            putExtra("extra_show_gps_trackable_only", showGpsTrackableOnly)
            putExtra("extra_enable_search_bar", enableSearchBar)
            putExtra("extra_show_only_of_type_cardio", showOnlyOfTypeCardio)
            putExtra("extra_show_only_of_type_adl", showOnlyOfTypeAdl)
            putExtra("extra_show_only_of_type_cardio_with_distance", showOnlyOfTypeCardioWithDistance)
            putExtra("extra_show_only_of_type_strength_with_weights", showOnlyOfTypeStrengthWithWeights)
            putExtra("extra_enable_dark_mode", enableDarkMode)
            putExtra("extra_exclude_adl_activities", excludeAdlActivities)
            putExtra("extra_show_club_activities_only_with_club_id", showClubActivitiesOnlyWithClubId)
            // toTypedArray gives an Array<Int>, and the cast picks the Serializable overload of
            // putExtra, so the reader must fetch it as a serializable array, not an int array.
            putExtra("extra_activity_definition_ids", activityDefinitionIds.toTypedArray() as Serializable)
            putExtra("extra_prefilled_query", prefilledQuery)
        }
    }
}
