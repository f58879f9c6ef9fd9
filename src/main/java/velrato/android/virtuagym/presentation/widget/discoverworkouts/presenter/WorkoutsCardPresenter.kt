/*
 * Decides what the workouts widget displays. loadData runs in the presenter's coroutine scope and
 * loads workout history unless the view is in explore mode. When nothing comes back, it shows an
 * empty message or starts a discovery fetch. Discovery results arrive through an Rx subscription
 * kept in subscriptions, so the view can cancel them before reloading. The view field must be
 * assigned before loadData runs; the card assigns it when shown.
 */
package velrato.android.virtuagym.presentation.widget.discoverworkouts.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryModel
import velrato.android.virtuagym.presentation.widget.discoverworkouts.model.DiscoverWorkoutsInteractor
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Manages interactions on the discover workouts widget.
 */
class WorkoutsCardPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var workoutHistoryModel: WorkoutHistoryModel
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var interactor: DiscoverWorkoutsInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator

    lateinit var view: View

    /**
     * Read by the card's click handler to decide whether to track an explore click; loadData
     * checks view.inExploreMode instead.
     */
    var inExploreMode = false

    val subscriptions = CompositeSubscription()

    fun loadData(refresh: Boolean) {
        scope.launch {
            var items = listOf<WorkoutHistoryItem>()

            // In explore mode history is skipped, so items stays empty and the branch below picks
            // between a message and discovery.
            if (!view.inExploreMode) {
                items = workoutHistoryModel.loadHistory()
            }

            if (items.isEmpty()) {
                // Premium is checked first, so a premium user in explore mode gets the empty
                // message, not a discovery fetch.
                when {
                    userDetails.isPremium() -> view.showEmptyMessage(R.string.workout_section_empty_message)
                    view.inExploreMode -> {
                        val subscription = loadWorkoutsToDiscover(refresh)
                        // Kept so the card's updateContent can unsubscribe it before the next
                        // load.
                        subscriptions.add(subscription)
                    }
                    else -> view.showEmptyMessage(R.string.explore_workout_subtitle)
                }
            } else {
                // A single item is shown with its own view type
                if (items.size == 1) {
                    items[0].viewType = 4
                }

                view.resetContent()
                view.showItems(items)
            }
        }
    }

    private fun loadWorkoutsToDiscover(refresh: Boolean) = RxJavaExtensionsUtils.subscribe(interactor.fetchWorkouts(refresh)) { workouts ->
        if (workouts.isNotEmpty()) {
            val mutableList = workouts.toMutableList()
            view.show()
            view.showItems(mutableList)
        } else {
            // An empty discovery result hides the whole widget rather than showing a message.
            view.hide()
        }
    }

    /**
     * Implemented by WorkoutsCard, which also supplies the explore-mode flag.
     */
    interface View {
        val inExploreMode: Boolean

        fun show()
        fun hide()
        fun showBecomeProDialog()
        fun showEmptyMessage(messageRes: Int)
        fun showItems(items: List<ListItem>)
        fun resetContent()
    }

    companion object

}
