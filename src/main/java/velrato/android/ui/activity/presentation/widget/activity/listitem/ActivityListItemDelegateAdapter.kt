/*
 * Inflates the activity list-item layout and hands the binding to the supplied builder, which
 * creates the view holder; binding later passes each item to that holder. When the builder asks
 * for a fixed width, the row's root is sized to 72.5% of the parent's measured width. For example,
 * a 1000px parent gives 725px rows.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListItemBinding
import kotlin.LazyThreadSafetyMode

class ActivityListItemDelegateAdapter<Item : ActivityListItem>(
    val viewHolderBuilder: ActivityListItemViewHolderBuilder<Item>
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The lazy is unsynchronized, and it is always forced within this method, at the latest by
        // the return below.
        val layoutViewBinding: Lazy<ViewHolderActivityListItemBinding> = lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderActivityListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }

        if (viewHolderBuilder.hasFixedWidth) {
            val screenWidthRatio = 0.725f
            // measuredWidth is 0 before the parent has been measured, which makes the row width 0.
            val width = parent.measuredWidth * screenWidthRatio
            layoutViewBinding.value.root.layoutParams.width = width.toInt()
        }

        // The builder's result must be a RecyclerView.ViewHolder, or the cast throws
        // ClassCastException.
        return viewHolderBuilder.createViewHolder(layoutViewBinding.value) as RecyclerView.ViewHolder
    }

    /**
     * The holder must implement IActivityListItemViewHolder, or a ClassCastException is thrown.
     * The cast to Item is unchecked.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ActivityListItemViewHolderBuilder.IActivityListItemViewHolder).bind(item as Item)
    }
}
