/*
 * Maps each list view type to a delegate that creates and binds its view holder. The
 * MultiViewTypeAdapter base looks delegates up through getDelegates. Two row kinds are registered:
 * section sub headers and group rows.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.view

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.adapter.subheader.SubHeaderItem
import velrato.android.common.presentation.adapter.subheader.SubHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import velrato.virtuagym.client.android.databinding.ViewHolderGroupOverviewItemBinding

/** The group overview list: section sub headers and group rows. */
class GroupOverviewAdapter : MultiViewTypeAdapter() {

    /**
     * The keys are view type ints. If two keys were equal, the second put would replace the first
     * delegate.
     */
    private val delegates = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(SubHeaderItem.VIEW_TYPE, SubHeaderItemDelegateAdapter())
        put(GROUP_VIEW_TYPE, object : ViewTypeDelegateAdapter {
            // The layout is inflated with attachToRoot false, because RecyclerView attaches the
            // view itself.
            override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                GroupOverviewItemViewHolder(ViewHolderGroupOverviewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

            // The casts assume this view type is only given GroupOverviewItems with matching
            // holders. Any other item throws ClassCastException.
            override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                (holder as GroupOverviewItemViewHolder).bind(item as GroupOverviewItem)
            }
        })
    }

    /**
     * Returns the same array on every call.
     */
    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> = delegates

    companion object {
        /** The view type that [GroupOverviewItem] gives. */
        const val GROUP_VIEW_TYPE = 2
    }
}
