/*
 * Creates and binds view holders for sub-header rows. Creating a holder inflates sub_header_item,
 * and binding sets the title TextView from a SubHeaderItem.
 */
package velrato.android.common.presentation.adapter.subheader

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.R
import velrato.android.common.extensions.inflateLayout
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

class SubHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SubHeaderItemViewHolder(parent.inflateLayout(R.layout.sub_header_item))

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException on any other holder or item type, so this delegate
        // must be registered only under the sub-header view type.
        holder as SubHeaderItemViewHolder
        holder.itemView.requireViewById<TextView>(R.id.sub_header_item_header_title).setText((item as SubHeaderItem).title)
    }
}
