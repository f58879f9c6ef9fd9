/*
 * Handles taps in the workout editor by index: index 0 opens the activity browser, and any other
 * index opens the day menu. The editor's presenter is read on each click, not cached.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.view.View
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserIntentBuilder

class WorkoutEditorOnClickListener(val activity: WorkoutEditorActivity, val index: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> {
                val presenter = activity.presenter
                val navigator = presenter.navigator
                val builder = ActivityFlowConfig.Builder()
                builder.enabled = true
                // canEdit is set to false only when there are no pending changes; otherwise the
                // builder's own default stands.
                if (!presenter.hasPendingChanges) {
                    builder.canEdit = false
                }
                val config = builder.build()
                // The lambda copies the flags it receives onto an intent builder bound to the
                // navigator's activity.
                navigator.openActivityBrowser {
                    ActivityBrowserIntentBuilder(navigator.activity, config).apply {
                        enableFilters = it.enableFilters
                        enableSearchBar = it.enableSearchBar
                        enableMultiSelect = it.enableMultiSelect
                    }
                }
            }

            else -> {
                val presenter = activity.presenter
                val options = ArrayList<WorkoutEditorDayMenuOption>()
                options.add(WorkoutEditorDayMenuOption.DUPLICATE_DAY)
                // Delete is offered only with at least three day list items: with three, 3 - 1 = 2
                // > 1 passes; with two, 1 > 1 fails.
                if (presenter.daysInteractor.dayListItems.size - 1 > 1) {
                    options.add(WorkoutEditorDayMenuOption.DELETE_DAY)
                }
                presenter.view.showDayMenu(options)
            }
        }
    }
}
