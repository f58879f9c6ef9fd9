/*
 * Holds a row's view binding, with the card as its root view, along with the click listener and
 * the row currently bound to it.
 */
package velrato.android.features.progress.presentation.bodycomposition.view.list

import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItem
import velrato.androd.features.progress.databinding.FragmentBodyCompositionListItemBinding

class BodyCompositionListViewHolder(
    val binding: FragmentBodyCompositionListItemBinding,
    val listener: Listener
) : RecyclerView.ViewHolder(binding.card) {

    /**
     * The adapter sets this on each bind, and reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var item: BodyCompositionListItem

    interface Listener {
        fun onItemClick(item: BodyCompositionListItem)
    }
}
