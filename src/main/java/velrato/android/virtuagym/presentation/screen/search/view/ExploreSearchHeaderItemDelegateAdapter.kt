/*
 * Creates and binds header rows of the explore search list: creation inflates the layout and hands
 * the constructor listener to the holder, and binding stores the header item in the holder before
 * asking it to fill its views.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem
import velrato.virtuagym.client.android.databinding.ViewHolderExploreSearchHeaderItemBinding

class ExploreSearchHeaderItemDelegateAdapter(val listener: ExploreSearchHeaderItemViewHolder.Listener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ExploreSearchHeaderItemViewHolder(ViewHolderExploreSearchHeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val viewHolder = holder as ExploreSearchHeaderItemViewHolder
        // Throws a ClassCastException if this delegate is given any other item type; the item must
        // be set before bindItem, which reads it.
        viewHolder.item = item as ExploreSearchListHeaderItem
        viewHolder.bindItem()
    }
}
