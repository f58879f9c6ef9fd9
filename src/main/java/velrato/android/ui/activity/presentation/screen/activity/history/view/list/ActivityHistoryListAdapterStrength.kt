/*
 * Builds strength rows for the history list. The strength content layout is inflated into the
 * row's content card and stored as the holder's cardContentBinding, which the holder then uses to
 * bind strength type data.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.LayoutInflater
import velrato.android.features.ui.activity.databinding.ViewHolderActivityHistoryListItemBinding
import velrato.android.features.ui.activity.databinding.ViewHolderActivityHistoryListItemCardContentStrengthBinding

class ActivityHistoryListAdapterStrength : ActivityHistoryListAdapter() {
    override fun createItemViewHolder(binding: ViewHolderActivityHistoryListItemBinding): ActivityHistoryListItemViewHolder {
        return ActivityHistoryListItemStrengthViewHolder(binding).apply {
            cardContentBinding = ViewHolderActivityHistoryListItemCardContentStrengthBinding.inflate(
                LayoutInflater.from(itemView.context),
                binding.contentCard,
                false
            ).also {
                // The view must be attached explicitly because inflate was called with
                // attachToRoot false; without this call the strength content never shows.
                binding.contentCard.addView(it.root)
            }
        }
    }
}
