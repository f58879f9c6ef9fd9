package velrato.android.ui.activity.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ViewScope
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder

@ViewScope
@Component
interface ActivityUIViewComponent {
    fun inject(holder: ActivityHistoryGraphItemViewHolder)
    fun inject(holder: ActivityHistoryListItemViewHolder)
}
