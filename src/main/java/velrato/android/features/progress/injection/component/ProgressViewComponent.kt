package velrato.android.features.progress.injection.component

import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailGraphItemDelegateAdapter
import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailListItemDelegateAdapter
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard

/** Injects the progress views and list holders; the app's view component serves it. */
interface ProgressViewComponent {
    fun inject(holder: ProgressDetailListItemDelegateAdapter.ViewHolder)
    fun inject(card: ProgressCard)
    fun inject(holder: ProgressDetailGraphItemDelegateAdapter.ViewHolder)
}
