/*
 * Presenter for the coach card that shows whether the selected client is activated.
 * loadSelectedClient reads the selected client from the repository inside presenterScope and tells
 * the view which state to show. Activate taps are sent through ActivateClientBus. The view has to
 * be assigned before a load finishes, or the result is dropped. onPause clears subscriptions.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ActivateCoachClientCardPresenter @Inject constructor() : Presenter() {

    interface View {

        fun showClientActivated()
        fun isActivationVisible(): Boolean
        fun hideActivationCard()
        fun setActivationCardTitle(clientName: String)
        fun showActivateButton()
    }

    lateinit var view: View

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var activateClientBus: ActivateClientBus

    val subscriptions = CompositeSubscription()

    /** A tap on activate goes out on the bus, for the screen that invites the client. */
    fun onActivateClicked() {
        // This goes through the static activateClicks stream, not the injected activateClientBus
        // instance.
        ActivateClientBus.activateClicks.onNext(null)
    }

    fun onPause() {
        // In RxJava 1, clear unsubscribes the held subscriptions but leaves the composite usable
        // for later adds.
        subscriptions.clear()
    }

    fun loadSelectedClient() {
        presenterScope.launch {
            // If no client is selected, the coroutine ends and the view keeps its current state.
            val client = coachClientRepository.findSelectedAsync() ?: return@launch
            // The view is lateinit, so this check stops a load that finishes before the view is
            // set from throwing.
            if (::view.isInitialized) {
                view.setActivationCardTitle(client.displayName)
                // A client with a userId is treated as activated, and a client without one gets
                // the activate button.
                if (client.userId != null) {
                    view.showClientActivated()
                } else {
                    view.showActivateButton()
                }
            }
        }
    }
}
