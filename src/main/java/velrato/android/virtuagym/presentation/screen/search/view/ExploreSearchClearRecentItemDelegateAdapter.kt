/*
 * Draws the 'clear recent' row of the explore search list and forwards taps on its text to a
 * listener, which is copied into each holder when the holder is created.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.virtuagym.client.android.databinding.ViewHolderExploreSearchClearRecentItemBinding

class ExploreSearchClearRecentItemDelegateAdapter : ViewTypeDelegateAdapter {

    /**
     * Must be assigned before the first holder is created, or the lateinit access throws; holders
     * created earlier keep the old value.
     */
    lateinit var listener: ExploreSearchClearRecentItemViewHolder.Listener

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ExploreSearchClearRecentItemViewHolder(
            binding = ViewHolderExploreSearchClearRecentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            listener = listener
        )

    /**
     * The item is unused; binding only attaches the throttled tap handler.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val viewHolder = holder as ExploreSearchClearRecentItemViewHolder

        viewHolder.binding.clearRecentText.setThrottledClickListener {
            viewHolder.listener.onClearRecentClicked()
        }
    }
}
