/*
 * Keeps graph and list in step when a row in either one is clicked: the clicked position is
 * mirrored into the other view's index, and both views are scrolled there.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import rx.functions.Action1

class ItemClickedAction(private val activity: ActivityHistoryActivity, private val mode: Int) :
    Action1<Any?> {
    override fun call(t: Any?) {
        // Graph and list are in opposite order, so a position in one is mirrored in the other
        when (mode) {
            // Mode 0 handles graph clicks, so t must be a GraphItemClicked; any other mode expects
            // a ListItemClicked, and a wrong type throws ClassCastException.
            0 -> {
                val clicked = t as ActivityHistoryGraphItemViewHolder.GraphItemClicked
                val listAdapter = activity.listAdapter
                val lastIndex = listAdapter.items.size - 1
                // Example: with 5 list items, graph position 1 maps to list position 3; the
                // graph-side index goes first and the list-side index second, as in the other
                // branch.
                activity.scrollToPositions(clicked.position, lastIndex - clicked.position)
            }
            else -> {
                val itemClicked = t as ActivityHistoryListItemViewHolder.ListItemClicked
                val graphAdapter = activity.graphAdapter
                // The same mirroring from the list side: list position 0 of 5 maps to graph
                // position 4.
                val adapterPosition = graphAdapter.items.size - 1 - itemClicked.position
                activity.scrollToPositions(adapterPosition, itemClicked.position)
            }
        }
    }
}
