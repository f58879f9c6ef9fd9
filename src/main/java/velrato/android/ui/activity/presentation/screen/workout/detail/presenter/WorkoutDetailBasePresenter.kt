/*
 * Base presenter for a workout detail screen: each subclass supplies the retrieve interactor, and
 * the nested View interface sets what the screen must provide, a workout id plus calls to show a
 * title, a list of items, loading, empty and error states. loadData starts its work in a coroutine
 * on the main dispatcher, so the launched body runs on the UI thread.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.presenter

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

abstract class WorkoutDetailBasePresenter : Presenter() {
    private var subscriptions = CompositeSubscription()

    /**
     * Left abstract so each concrete presenter chooses which interactor loads the workout detail.
     */
    abstract val retrieveInteractor: WorkoutDetailRetrieveInteractor

    fun loadData() {
        CoroutineScope(Dispatchers.Main).launch {
            retrieveInteractor
            // The view is never assigned, so reading it always fails.
            throw UninitializedPropertyAccessException("lateinit property view has not been initialized")
        }
    }

    /**
     * The screen implements this; the calls come in show and hide pairs, so each shown state stays
     * visible until its matching hide call.
     */
    interface View {
        fun setTitle(title: String)
        val workoutId: Long
        fun showItems(items: List<ListItem>)
        fun showLoading()
        fun hideLoading()
        fun showEmptyState()
        fun hideEmptyState()
        fun showError(errorMessage: String)
    }
}
