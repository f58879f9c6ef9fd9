/*
 * Applies an activity-browser result to the workout being edited. A single activity is added
 * through the presenter, and a multi-selection is saved by id to the plan definition and the
 * currently selected day. In both cases the activity list is then reloaded. Other result types are
 * ignored.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult

internal suspend fun WorkoutEditorPresenter.handleActivityResult(result: ActivityBrowserResult) {
    when (result.resolveType()) {
        ActivityBrowserResult.Type.SINGLE_ACTIVITY -> {
            // The !! means a SINGLE_ACTIVITY result without editableData throws a
            // NullPointerException before anything is reloaded.
            onAddActivity(result.editableData!!)
            reloadActivities()
        }
        ActivityBrowserResult.Type.MULTI_SELECT -> {
            multipleSaveInteractor.saveActivities(result.selection!!.selectedIds, constructionParameters.planDefinitionId, daysInteractor.selectedDay())
            reloadActivities()
        }
        else -> {}
    }
}
