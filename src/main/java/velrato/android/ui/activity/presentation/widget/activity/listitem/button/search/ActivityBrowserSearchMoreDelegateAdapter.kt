/*
 * Shows a search-more button row and reports its taps to a Listener supplied through constructor
 * injection. The adapter gives its listener to each ViewHolder as it creates it. onBindViewHolder
 * then sets a throttled click listener on the bound button that calls onSearchMoreClicked.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.button.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListSearchMoreItemBinding
import javax.inject.Inject

class ActivityBrowserSearchMoreDelegateAdapter @Inject constructor(searchMoreListener: Listener) : ViewTypeDelegateAdapter {
    val listener: Listener = searchMoreListener

    class ViewHolder(val binding: ViewHolderActivityListSearchMoreItemBinding, val listener: Listener) : RecyclerView.ViewHolder(binding.root)

    interface Listener {
        fun onSearchMoreClicked()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ViewHolderActivityListSearchMoreItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // The cast assumes this delegate only receives holders it created; the list item is never
        // read, because the row shows no item data.
        val viewHolder = holder as ViewHolder
        viewHolder.binding.button.setThrottledClickListener {
            viewHolder.listener.onSearchMoreClicked()
        }
    }
}
