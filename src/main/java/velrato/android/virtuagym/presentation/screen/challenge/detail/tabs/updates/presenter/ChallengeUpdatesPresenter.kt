/*
 * Fetches a challenge's updates one page at a time inside the presenter's coroutine scope and
 * hands the accumulated list to a View. The View must be assigned before any load, because the
 * challenge id is read from it. A page number of 1 or less starts a fresh list, resets the View's
 * pagination and picks either the list or the no-content state. Higher pages are appended to the
 * list.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.presenter

import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.model.ChallengeUpdatesRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ChallengeUpdatesPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var retrieveInteractor: ChallengeUpdatesRetrieveInteractor

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var blockUserInteractor: BlockUserInteractor

    lateinit var view: View

    /**
     * The fragment clears this in onPause.
     */
    val subscriptions = CompositeSubscription()

    private var streamItems: MutableList<StreamItem> = ArrayList()

    fun loadNextPageOfStreamItems(page: Int) {
        // Read on the calling thread before the coroutine starts, so a missing View fails here
        // rather than inside the launch.
        val challenge = view.challenge
        scope.launch {
            val updates = retrieveInteractor.retrieveUpdates(challenge.id, page)

            // Any page of 0 or 1 counts as a fresh load, so the previous items are replaced rather
            // than extended.
            if (page <= 1) {
                streamItems = updates.toMutableList()
                view.resetPagination()
                if (streamItems.isNotEmpty()) {
                    view.showList()
                } else {
                    view.showNoContent()
                }
            } else {
                // Appended pages never switch the visible state, so an empty later page leaves the
                // list as it was.
                streamItems.addAll(updates)
            }
            // The full accumulated list is handed over each time, not just the newly fetched page.
            view.showItems(streamItems as MutableList<ListItem>)
        }
    }

    interface View {
        val challenge: Challenge
        fun showItems(items: List<ListItem>)
        fun resetPagination()
        fun showNoContent()
        fun showNoNetwork()
        fun showList()
        fun showNotMember()
        fun notifyAdapterChanged()
    }
}
