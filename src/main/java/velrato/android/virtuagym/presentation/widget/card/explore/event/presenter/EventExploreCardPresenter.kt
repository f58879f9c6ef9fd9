/*
 * Loads up to ten schedule events for an explore card and moves its View between loading, list and
 * empty states. loadData is the only entry point: it calls View.hidePlaceholder first, fetches in
 * the presenter's coroutine scope and keeps the result in events. On a network reload it also
 * records the load time under the card's preferences key, which the card reads to choose the next
 * reload. The view field must be assigned before loadData runs.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.event.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCard.Companion.KEY_TIMESTAMP_EVENTS_EXPLORE_LOADED
import kotlinx.coroutines.launch
import javax.inject.Inject

class EventExploreCardPresenter @Inject constructor() : Presenter() {

    lateinit var view: View

    @Inject
    lateinit var interactor: EventExploreItemInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    /**
     * Shared between calls: while it is non-empty and no network reload is asked for, loadData
     * skips the fetch.
     */
    var events: List<ScheduleEvent> = emptyList()

    fun loadData(reloadFromNetwork: Boolean) {
        view.hidePlaceholder()
        if (events.isEmpty() || reloadFromNetwork) {
            scope.launch {
                try {
                    // If getEvents throws, events keeps its previous value, so a failed first load
                    // ends in the empty state below.
                    events = interactor.getEvents(AmountOfEvents, reloadFromNetwork)
                    if (reloadFromNetwork) {
                        // Only network reloads write the timestamp, so reading from the cache
                        // never pushes back the card's next daily reload.
                        VelratoAppBase.prefs.setLong(
                            Timestamp.Factory.now().getMillis(),
                            KEY_TIMESTAMP_EVENTS_EXPLORE_LOADED
                        )
                    }
                } catch (e: Throwable) {
                    Logger.error(e)
                }
                if (events.isEmpty()) {
                    view.showEmptyState()
                } else {
                    view.showList()
                    view.showItems(events)
                }
                view.showPlaceholder()
            }
        }
    }

    interface View {
        fun showList()
        fun showPlaceholder()
        fun hidePlaceholder()
        fun showItems(items: List<ScheduleEvent>)
        fun showEmptyState()
    }

    companion object {
        private const val AmountOfEvents = 10
    }
}
