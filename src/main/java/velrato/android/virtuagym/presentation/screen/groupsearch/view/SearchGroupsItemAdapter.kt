/*
 * Binds group search results to list rows that show an avatar and a name, and publishes a row's
 * item on the search bus when the row is tapped. The fragment owns the items list and sends the
 * change notifications. Each row holder injects its own image loader and bus when it is created.
 */
package velrato.android.virtuagym.presentation.screen.groupsearch.view

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.groupsearch.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.groupsearch.model.SearchGroupsItem
import velrato.virtuagym.client.android.databinding.ViewHolderSearchGroupItemBinding
import javax.inject.Inject

class SearchGroupsItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<SearchGroupsItem> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates no other holder type.
        val viewHolder = holder as ViewHolder
        val item = items[position]

        viewHolder.item = item
        item.run {
            // Without a URL, the local drawable avatarRes is shown directly; with one, the same
            // resource is the placeholder while loading and the fallback on error.
            if (avatarUrl.isNullOrEmpty()) {
                viewHolder.binding.image.setImageDrawable(
                    ContextCompat.getDrawable(
                        viewHolder.itemView.context,
                        avatarRes
                    )
                )
            } else {
                viewHolder.imageLoader
                    .load(avatarUrl, ImageQualityPath.SEARCH_GROUPS_ITEM_120_120)
                    .error(avatarRes)
                    .placeholder(avatarRes)
                    .into(viewHolder.binding.image)
            }
            viewHolder.binding.name.text = name
            // The listener is set again on every bind, so a recycled row emits the item it
            // currently shows.
            viewHolder.itemView.setOnClickListener {
                viewHolder.searchGroupsBus.itemClicked.onNext(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding by parent.viewBinding(ViewHolderSearchGroupItemBinding::inflate)
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: ViewHolderSearchGroupItemBinding) : RecyclerView.ViewHolder(binding.root) {
        @Inject
        lateinit var imageLoader: ImageLoader
        @Inject
        lateinit var searchGroupsBus: SearchGroupsBus

        lateinit var item: SearchGroupsItem

        init {
            // Dependencies are injected at construction, so they are set before any bind reads
            // them.
            Injector.viewComponent(binding.root).inject(this)
        }

        companion object {
            const val viewType = 0
        }
    }
}
