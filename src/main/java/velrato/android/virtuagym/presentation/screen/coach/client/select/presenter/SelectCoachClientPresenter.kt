package velrato.android.virtuagym.presentation.screen.coach.client.select.presenter

import androidx.lifecycle.Lifecycle
import androidx.paging.PagingData
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel
import javax.inject.Inject

/**
 * The coach picks up to ten of the clients that can be selected; continuing hands the picked
 * clients back to the screen that asked for them.
 */
class SelectCoachClientPresenter @Inject constructor() : Presenter() {

    interface View {
        fun submitClients(lifecycle: Lifecycle, pagingData: PagingData<CoachClientListItem>)
        fun addSelectedClient(item: CoachClientListItem)
        fun removeSelectedClient(item: CoachClientListItem)
        fun getClientItems(): List<CoachClientListItem>
        fun notifyClientChanged(position: Int)
        fun showClientList()
        fun hideClientList()
        fun showNoSearchResults()
        fun hideNoContentView()
        fun showNoClients()
        fun showContinueButton()
        fun hideContinueButton()
        fun showLoadErrorMessage()
        fun showSelectedClientList()
        fun hideSelectedClientList()
        fun enableAddMenu()
        fun disableAddMenu()
        fun scrollSelectedClientsToEnd()
        fun showSelectionLimitMessage()
        fun returnSelectedClients(selectedClients: ArrayList<CoachClientListItem>)
        fun setSelectedListVisible(visible: Boolean)
    }

    @Inject
    lateinit var model: CoachClientListModel

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View

    /** The view, as the activity screens' click listener reads it. */
    fun view(): View = view

    fun onCreate(view: View) {
        this.view = view
        // The full list's flow settles the coach's stored sort order, which the selectable flow reads.
        model.getAllClientListItemsFlow()
        scope.launch {
            try {
                model.getSelectableClientListItemsFlow().collectLatest { view.submitClients(lifecycle, it) }
            } catch (e: Exception) {
                view.showLoadErrorMessage()
            }
        }
    }

    fun onContinueButtonClicked() {
        view.returnSelectedClients(ArrayList(model.selectInteractor.selectedClients))
    }
}
