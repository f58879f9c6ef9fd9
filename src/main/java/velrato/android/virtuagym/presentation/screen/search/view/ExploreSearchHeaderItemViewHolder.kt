/*
 * Fills a header row from its item: the title always, the subtitle only when present, and a 'more'
 * action only when the item asks for it, which reports the header type to the listener.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem
import velrato.virtuagym.client.android.databinding.ViewHolderExploreSearchHeaderItemBinding

class ExploreSearchHeaderItemViewHolder(
    val binding: ViewHolderExploreSearchHeaderItemBinding,
    val listener: Listener
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Set by the delegate adapter before each bindItem call; reading it earlier throws.
     */
    lateinit var item: ExploreSearchListHeaderItem

    init {
        Injector.obtain(itemView).inject(this)
    }

    fun bindItem() {
        binding.title.text = item.title
        binding.subtitle.apply {
            // Null and empty subtitles both hide the view; both branches set visibility so a
            // recycled row does not keep a previous header's state.
            if (!item.headerSubTitle.isNullOrEmpty()) {
                text = item.headerSubTitle
                show()
            } else {
                hide()
            }
        }
        binding.topActionText.apply {
            if (item.showMore) {
                // The lambda reads item when tapped, so it reports the header type of whatever
                // item is bound at that moment.
                setOnClickListener { listener.onHeaderClicked(item.headerType) }
                show()
            } else {
                hide()
            }
        }
    }

    interface Listener {
        fun onHeaderClicked(headerType: ExploreSearchListHeaderItem.HeaderType)
    }
}
