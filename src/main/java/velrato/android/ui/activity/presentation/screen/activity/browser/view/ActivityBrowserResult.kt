/*
 * Holds the Serializable outcome of the activity browser: either one activity's editable data or a
 * multi-id selection, plus an optional analytics event. resolveType reads which of these is filled
 * to pick the kind of result.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.view

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import java.io.Serializable

class ActivityBrowserResult constructor(
    val editableData: ActivityEditableData? = null,
    val selection: Selection? = null,
    val addActionEvent: AddActionEvent? = null
) : Serializable {

    class Selection(val flowConfig: ActivityFlowConfig, val selectedIds: List<Long>) : Serializable

    /**
     * The nested types are Serializable too, so the whole result can be serialized as one object.
     */
    class AddActionEvent(val event: AnalyticsEvent, val analyticsParameterBuilder: AnalyticsParameterBuilder) : Serializable

    enum class Type {
        SINGLE_ACTIVITY, MULTI_SELECT, SINGLE_ACTIVITY_MASS_ASSIGN
    }


    /**
     * editableData is checked before selection. With editableData and empty userWeights the result
     * is SINGLE_ACTIVITY, and with non-empty weights it is SINGLE_ACTIVITY_MASS_ASSIGN. With only
     * a selection it is MULTI_SELECT, and with neither a plain Exception is thrown.
     */
    fun resolveType(): Type {
        var type: Type
        if (editableData != null) {
            type = if (editableData.flowConfig.userWeights.isEmpty()) {
                Type.SINGLE_ACTIVITY
            } else {
                Type.SINGLE_ACTIVITY_MASS_ASSIGN
            }
        } else if (selection != null) {
            type = Type.MULTI_SELECT
        } else {
            throw Exception("Provide either editableData or selectedActivities")
        }
        return type
    }
}
