package velrato.android.ui.activity.presentation.widget.activity.browser

import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder

/** The activity browser's result list: activity rows, plus what the browser registers (search more). */
class ActivityBrowserListItemAdapter(viewHolderBuilder: ActivityListItemViewHolderBuilder<ActivityListItem>) :
    ActivityListItemAdapter<ActivityListItem>(viewHolderBuilder)
