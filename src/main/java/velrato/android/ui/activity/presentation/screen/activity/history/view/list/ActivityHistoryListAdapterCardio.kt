/*
 * Builds cardio rows for the history list. The shared row binding gets a cardio content layout
 * inflated into its content card, and the holder keeps that content binding to bind cardio type
 * data later.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.LayoutInflater
import velrato.android.features.ui.activity.databinding.ViewHolderActivityHistoryListItemBinding
import velrato.android.features.ui.activity.databinding.ViewHolderActivityHistoryListItemCardContentCardioBinding

class ActivityHistoryListAdapterCardio : ActivityHistoryListAdapter() {
    override fun createItemViewHolder(binding: ViewHolderActivityHistoryListItemBinding): ActivityHistoryListItemViewHolder {
        return ActivityHistoryListItemCardioViewHolder(binding).apply {
            cardContentBinding = ViewHolderActivityHistoryListItemCardContentCardioBinding.inflate(
                LayoutInflater.from(itemView.context),
                binding.contentCard,
                false
            ).also {
                // The layout is inflated with attachToRoot false, so it has to be added here
                // explicitly; otherwise the content card stays empty.
                binding.contentCard.addView(it.root)
            }
        }
    }
}
