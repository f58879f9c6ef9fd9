package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.injection.CommonInjector
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHolderDorteNorItemBinding
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder

open class DorteNorItemViewHolder<InnerItem : LinkableActivityListItem, Item : DorteNorListItem<out InnerItem>> constructor(
    val binding: ViewHolderDorteNorItemBinding,
    val listener: OnItemClickedListener<InnerItem, Item>,
    val checkBoxHolder: CanSelectDorteNorItemViewHolder<InnerItem, Item>?
) : CanMoveActivityItemViewHolder(binding.root) {
    val primaryColor: PrimaryColor = CommonInjector.applicationComponent().primaryColor
    val dimensionConverter: DimensionConverter = CommonInjector.applicationComponent().dimensionConverter
    lateinit var item: Item
    lateinit var adapter: ActivityListItemAdapter<ActivityListItem>

    fun bind(item: Item) {
        this.item = item
        if (checkBoxHolder != null) {
            checkBoxHolder.item = item
            checkBoxHolder.updateCheckBox()
        }

        val recyclerView: RecyclerView = binding.recyclerView
        // The nested adapter and click listener are created once per holder and reused across
        // rebinds.
        if (recyclerView.adapter == null) {
            recyclerView.layoutManager = LinearLayoutManager(itemView.context)

            val onItemClickListener = object : ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityListItem> {
                override fun onItemClicked(item: ActivityListItem) {
                    // Reads the holder's current item at click time, so clicks after a rebind
                    // resolve against the new group.
                    val linkedItem = this@DorteNorItemViewHolder.item
                    // The position is the index in the full linked list; it is -1 if the clicked
                    // item is not in it.
                    listener.onItemClicked(linkedItem, linkedItem.dorteNor.indexOf(item as InnerItem))
                }
            }
            val builder = ActivityListItemViewHolderBuilder<ActivityListItem>()
            builder.onItemClickedListener = onItemClickListener
            adapter = ActivityListItemAdapter<ActivityListItem>(builder)
            recyclerView.adapter = adapter
        }

        val linkedActivityItems: MutableList<ActivityListItem> = mutableListOf<ActivityListItem>()
        for (obj in item.dorteNor) {
            // Only activities that are also ActivityListItem are shown; others are skipped but
            // still count in the header size check.
            if (obj is ActivityListItem) {
                linkedActivityItems.add(obj)
            }
        }
        // we copy the collection here because we need a defensive copy for the adapter
        val nestedItemsSnapshot: MutableCollection<ActivityListItem> = linkedActivityItems.toMutableList()
        // Taken before setItems so it can be compared with the new group size.
        val currentSize: Int = adapter.items.size
        adapter.setItems(nestedItemsSnapshot)

        // in case a new item was added, reset header layout to have all headers available to be set once view has been laid out.
        if (currentSize != item.dorteNor.size) {
            binding.headerLayout.removeAllViews()
            recyclerView.post({ showHeader(item.dorteNor) }) // needs to be after the layout so we have a valid diff size for setting some paddings
        }
    }

    private fun showHeader(dorteNor: List<InnerItem>) {
        // No need to show the header if there is only one item in the group.
        val willHaveOnlyOneItem: Boolean = dorteNor.size == 1

        // Cleared again because an earlier posted call may already have added a header.
        binding.headerLayout.removeAllViews()
        val inflater = LayoutInflater.from(itemView.context)
        // add header view
        val header: View = inflater.inflate(
            R.layout.viewgroup_linked_activities_header,
            binding.headerLayout,
            false
        )
        header.visibility = if (willHaveOnlyOneItem) View.GONE else View.VISIBLE
        binding.headerLayout.addView(header) // header is now added at top of the layout

        // adjust padding of nested adapter (=recyclerView)
        if (willHaveOnlyOneItem) {
            binding.recyclerView.setPadding(0, 0, 0, 0)
        } else {
            val headerItemHeight: Int = header.measuredHeight
            // Falls back to 0 when the nested list has no laid out child yet, which makes the
            // padding equal to minus the full header height.
            val listItemHeight: Int = binding.recyclerView.getChildAt(0)?.measuredHeight ?: 0
            val difference = headerItemHeight - listItemHeight
            // Negative padding of the height difference, e.g. header 60 and row 48 give -12 at top
            // and bottom.
            binding.recyclerView.setPadding(0, -difference, 0, -difference)
        }
    }

    interface OnItemClickedListener<InnerItem : LinkableActivityListItem, Item : DorteNorListItem<out InnerItem>> {

        fun onItemClicked(item: Item, position: Int)
    }
}
