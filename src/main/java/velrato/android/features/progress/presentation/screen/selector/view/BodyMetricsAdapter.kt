package velrato.android.features.progress.presentation.screen.selector.view

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.progress.presentation.screen.selector.model.BodyMetricsListItem
import java.util.Collections

/**
 * The body metrics of the selector screen; the screen edits [items] in place (insert, remove,
 * reorder by drag), a new list rebinds every row.
 */
class BodyMetricsAdapter(listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onAddMetricsItem(item: BodyMetricsListItem, categoryUnselectStateChange: Boolean)
    }

    /** View type 1: a metric row. */
    val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(1, BodyMetricsItemDelegateAdapter(listener))
    }

    var items: MutableList<ListItem> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        setHasStableIds(true)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long = items[position].uniqueId

    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegateAdapters[viewType].createViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateAdapters[getItemViewType(position)]?.bindViewHolder(holder, items[position])
    }

    /** Moves the row at [from] to [to], one step at a time as a drag passes over rows. */
    fun moveItem(from: Int, to: Int) {
        Collections.swap(items, from, to)
        notifyItemMoved(from, to)
    }
}
