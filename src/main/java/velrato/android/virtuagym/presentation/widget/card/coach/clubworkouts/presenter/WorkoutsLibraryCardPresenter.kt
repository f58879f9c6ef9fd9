package velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.presenter

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.model.WorkoutsCardRetrieveInteractor
import javax.inject.Inject
import rx.Subscription
import rx.subscriptions.CompositeSubscription

class WorkoutsLibraryCardPresenter @Inject constructor(
) : Presenter() {
    interface View {
        fun showItems(items: List<ListItem>)

        fun showContent()
        fun showError()
    }

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var retrieveInteractor: WorkoutsCardRetrieveInteractor

    @Inject
    lateinit var workoutBus: WorkoutBus
    /**
     * Must be assigned before loadData runs; the card sets it in setupView.
     */
    lateinit var view: View

    val subscriptions = CompositeSubscription()

    /** The bus listener; a clear of [subscriptions] (CoachHomeLibraryFragment.onPause) ends it. */
    private var busSubscription: Subscription? = null

    /**
     * An empty workout list is treated the same as a failed retrieval, so the card hides instead
     * of showing an empty list.
     */
    fun loadData() {
        subscriptions.add(retrieveInteractor.getAllWorkoutItems().subscribe( {
                if (it.isNotEmpty()) {
                    view.showItems(it)
                    view.showContent()
                } else {
                    view.showError()
                }
            }, {
                view.showError()
            }))
        // One bus listener at a time: added on the first load and again after a clear has ended
        // it; each bus action calls loadData, which adds one more retrieval.
        if (busSubscription?.isUnsubscribed != false) {
            val subscription = workoutBus.subscribeToAction {
                loadData()
            }
            busSubscription = subscription
            subscriptions.add(subscription)
        }
    }

    companion object
}
