/*
 * Connects the history screen to the interactor. attachViewAndLoadList stores the view and then,
 * in a coroutine on the base scope, loads the data for the view's activity id. It passes that data
 * to the view as graph, then list, then header. trackScreen only reports the screen to analytics
 * and does not depend on loading.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.presenter

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryRetrieveInteractor
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItem
import kotlinx.coroutines.launch
import javax.inject.Inject

class ActivityHistoryPresenter @Inject constructor() : Presenter() {

    /**
     * The screen implements this; activityId is read once, when loading starts.
     */
    interface View {
        val activityId: Long
        fun showGraph(
            activityDefinition: ActivityDefinition,
            graphItems: List<ActivityHistoryGraphItem>
        )

        fun showList(
            activityDefinition: ActivityDefinition,
            listItems: List<ActivityHistoryListItem>
        )

        fun showHeader(activityDefinition: ActivityDefinition)
    }

    @Inject
    lateinit var retrieveInteractor: ActivityHistoryRetrieveInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    /**
     * This must be assigned before anything reads it; attachViewAndLoadList sets it before
     * launching the load.
     */
    lateinit var view: View

    fun trackScreen() {
        analyticsInteractor.trackScreen(AnalyticsScreen.ACTIVITY_HISTORY)
    }

    fun attachViewAndLoadList(view: View) {
        this.view = view
        scope.launch {
            // The coroutine reads the property, not the parameter, so if another view is attached
            // before loading finishes, the results go to the latest view.
            val data = retrieveInteractor.getListItems(this@ActivityHistoryPresenter.view.activityId)
            this@ActivityHistoryPresenter.view.showGraph(data.activityDefinition, data.graphItems)
            this@ActivityHistoryPresenter.view.showList(data.activityDefinition, data.listItems)
            this@ActivityHistoryPresenter.view.showHeader(data.activityDefinition)
        }
    }
}
