/*
 * Drives the activities explore card. updateActivities asks the view whether to load all
 * activities and fetches a random sample through ActivitiesExploreItemInteractor in the
 * presenter's coroutine scope. It caches the sample in loadedItems, records the load time in
 * preferences and hands the list to the view. The view must be assigned before updateActivities
 * runs. onShowAllClicked only forwards to the navigator.
 */
package velrato.android.ui.activity.presentation.widget.activity.explore.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IActivityUiNavigator
import velrato.android.ui.activity.presentation.widget.activity.explore.model.ActivitiesExploreItemInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import javax.inject.Inject
import kotlinx.coroutines.launch

class ActivitiesExploreCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun shouldLoadAll(): Boolean
        fun showActivities(activities: List<ActivityListItem>)
    }

    lateinit var view: View
    @Inject
    lateinit var navigator: IActivityUiNavigator
    @Inject
    lateinit var activitiesExploreItemInteractor: ActivitiesExploreItemInteractor
    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    /**
     * Null until the first updateActivities coroutine finishes fetching; each later call replaces
     * it.
     */
    var loadedItems: List<ActivityListItem>? = null

    fun updateActivities() {
        scope.launch {
            val loadAllCards = view.shouldLoadAll()
            // Stored before showActivities so later reads of loadedItems see the same list the
            // view received.
            loadedItems = activitiesExploreItemInteractor.getActivities(loadAllCards)
            // Stores the current time in milliseconds under the
            // "timestamp_activities_explore_loaded" key after each fetch completes.
            VelratoAppBase.prefs.putLong(Timestamp.Factory.now().toMillis(), "timestamp_activities_explore_loaded")
            view.showActivities(loadedItems!!)
        }
    }

    /** "All" opens the activity browser with its filters and search bar. */
    fun onShowAllClicked() {
        navigator.openActivityScreen(null, false, false, true, false, false, true)
    }

    companion object
}
