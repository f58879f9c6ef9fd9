package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem

/**
 * One row of the history list; showDivider stays null until the adapter derives it from the
 * next row's month.
 */
class ActivityHistoryListItem(val activityItem: ActivityHistoryItem) {

    var showDivider: Boolean? = null

    val dividerLabel: Lazy<String> = lazy(ActivityHistoryListItemDividerLabel(this))
}
