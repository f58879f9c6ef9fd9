package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/**
 * A list of activity rows (view type 1, drawn by the builder's holders); callers may register
 * more delegates for other view types. The items are a mutable copy, so pages can be appended.
 */
open class ActivityListItemAdapter<Item : ActivityListItem>(viewHolderBuilder: ActivityListItemViewHolderBuilder<Item>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(1, ActivityListItemDelegateAdapter(viewHolderBuilder))
    }

    var items: MutableList<ListItem> = ArrayList()

    fun setItems(items: Collection<ListItem>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegateAdapters[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateAdapters[getItemViewType(position)].onBindViewHolder(holder, items[position])
    }
}
