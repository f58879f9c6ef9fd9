/*
 * Base RecyclerView adapter that shows a list of ListItem values. Each position is routed, by the
 * item's view type, to a delegate from the SparseArray that subclasses return from getDelegates.
 * setItems replaces the whole list and redraws everything.
 */
package velrato.android.common.presentation.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class MultiViewTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    var items: List<ListItem> = ArrayList()

    init {
        // Ids come from each item's uniqueId through getItemId, so items must have distinct
        // uniqueId values.
        setHasStableIds(true)
    }

    abstract fun getDelegates(): SparseArray<ViewTypeDelegateAdapter>

    /**
     * Get an item at [position] from the items list.
     */
    fun getItem(position: Int) = items[position]

    /**
     * Set the list items backing this adapter to [items].
     */
    fun setItems(items: List<ListItem>) {
        this.items = items

        notifyDataSetChanged()
    }

    final override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long = getItem(position).uniqueId

    final override fun getItemViewType(position: Int) = items[position].getViewType()

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getDelegates is called on every bind, and a view type with no registered delegate skips
        // binding.
        getDelegates()[getItemViewType(position)]?.bindViewHolder(holder, getItem(position))
    }

    /**
     * A view type with no registered delegate makes the !! throw a NullPointerException.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        getDelegates()[viewType]?.createViewHolder(parent)!!

    final override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Lets holders that implement LifecycleBoundViewHolder free their resources before reuse.
        if (holder is LifecycleBoundViewHolder) holder.release()
        super.onViewRecycled(holder)
    }
}
