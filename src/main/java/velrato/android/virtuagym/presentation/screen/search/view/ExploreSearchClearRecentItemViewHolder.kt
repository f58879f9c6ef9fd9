/*
 * Holds the inflated binding of the 'clear recent' row together with the listener that its
 * delegate adapter calls when the row's text is tapped.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import androidx.recyclerview.widget.RecyclerView
import velrato.virtuagym.client.android.databinding.ViewHolderExploreSearchClearRecentItemBinding

class ExploreSearchClearRecentItemViewHolder(val binding: ViewHolderExploreSearchClearRecentItemBinding, val listener: Listener) : RecyclerView.ViewHolder(binding.root) {

    interface Listener {
        fun onClearRecentClicked()
    }
}
