package velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.presenter

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.model.WorkoutsCardRetrieveInteractor
import javax.inject.Inject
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
        // Every call registers another bus subscription, and the callback calls loadData again, so
        // each bus action adds one more listener and one more retrieval to the same
        // CompositeSubscription.
        subscriptions.add(workoutBus.subscribeToAction {
            loadData()
        })
    }

    companion object
}
