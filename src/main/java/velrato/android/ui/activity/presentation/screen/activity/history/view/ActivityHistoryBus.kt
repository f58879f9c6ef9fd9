/*
 * Holds the click streams that graph rows and list rows publish and that the screen subscribes to.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

import velrato.android.common.data.RxBus
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import rx.subjects.PublishSubject
import javax.inject.Inject

class ActivityHistoryBus @Inject constructor() : RxBus() {
    companion object {

        /**
         * These subjects live in the companion, so every bus instance shares the same two; a
         * PublishSubject delivers only events emitted after a subscriber joins.
         */
        val graphItemClicks: PublishSubject<ActivityHistoryGraphItemViewHolder.GraphItemClicked> =
            PublishSubject.create()

        val listItemClicks: PublishSubject<ActivityHistoryListItemViewHolder.ListItemClicked> =
            PublishSubject.create()
    }
}
