/*
 * Holds one bar of the activity history graph. On creation it injects its dependencies from the
 * view component found for its root view, and a click sends the bar's adapter position through the
 * history bus.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.features.ui.activity.databinding.ViewHolderActivityHistoryGraphItemBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus
import javax.inject.Inject

class ActivityHistoryGraphItemViewHolder(
    val binding: ViewHolderActivityHistoryGraphItemBinding
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Holds adapterPosition as read at click time; it can be RecyclerView.NO_POSITION if the
     * holder is not bound.
     */
    data class GraphItemClicked(
        val position: Int
    )

    @Inject
    lateinit var primaryColor: PrimaryColor
    @Inject
    lateinit var activityHistoryBus: ActivityHistoryBus

    init {
        InjectorActivityUI.viewComponent(binding.root).inject(this)
    }

    /** Publishes the clicked bar's position to every history screen listening. */
    fun onItemClicked() {
        // Publishes through graphItemClicks on the ActivityHistoryBus type, not through the
        // injected activityHistoryBus field.
        ActivityHistoryBus.graphItemClicks.onNext(GraphItemClicked(adapterPosition))
    }

    companion object
}
