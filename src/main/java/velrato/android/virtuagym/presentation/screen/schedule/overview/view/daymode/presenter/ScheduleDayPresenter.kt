/*
 * Loads one day of schedule events and decides which state the view shows. onViewResumed launches
 * loadItems in the presenter's scope. It checks the network, shows loading, asks the view for
 * events at its selected timestamp and then shows items, a filtered-empty state, an empty state or
 * an error. The view field must be assigned before any load runs.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.presenter

import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import javax.inject.Inject
import kotlinx.coroutines.launch

class ScheduleDayPresenter @Inject constructor() : Presenter() {

    lateinit var view: View

    @Inject
    lateinit var networkDetector: NetworkDetector

    suspend fun loadItems() {
        // With no network the view goes straight to the error state, and neither showLoading nor
        // loadEvents is called.
        if ( ! networkDetector.isNetworkAvailable) {
            view.showError()
            return
        }

        try {
            view.showLoading()
            val eventDayResults = view.loadEvents(view.selectedTimestamp)
            // Branch order matters: items win even when filters are set, and filtered-empty is
            // chosen only when the list is empty and hasFilters() is true. For example, 0 items
            // with no filters gives showEmpty.
            when {
                eventDayResults.items.isNotEmpty() -> view.showItems(eventDayResults.items)
                eventDayResults.filter.hasFilters() -> view.showFilteredEmpty()
                else -> view.showEmpty()
            }
        } catch (e: Throwable) {
            // Any failure from showLoading, loadEvents or the show calls ends in the error state
            // instead of propagating.
            view.showError()
        }
    }

    fun onViewResumed() {
        scope.launch {
            loadItems()
        }
    }

    interface View {
        val selectedTimestamp: Timestamp
        suspend fun loadEvents(startTimestamp: Timestamp): EventDayResults
        fun showItems(items: List<ListItem>)
        fun showEmpty()
        fun showFilteredEmpty()
        fun showLoading()
        fun showError()
    }

    /**
     * Callers build this from an ArrayList, but items is exposed only as a read-only List.
     */
    class EventDayResults (
        items: ArrayList<ListItem>,
        val filter: ScheduleFilterModel
    ) {
        val items: List<ListItem> = items
    }
}
