package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem

/**
 * One bar of the history graph; the adapter's selected type is the metric index that
 * getValue and formatValue take.
 */
abstract class ActivityHistoryGraphItem(val activity: ActivityHistoryItem) {

    abstract fun getValue(position: Int): Float

    abstract fun formatValue(position: Int): String

    fun valueDependingOn(type: Int): Float = getValue(type)

    fun labelDependingOn(type: Int): String = formatValue(type)
}
