/*
 * Holds one search-result row's binding, its bound item and its click listener. Construction
 * injects the row's image loader from the view component found through the row's root view.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import velrato.virtuagym.client.android.databinding.ViewHolderExploreSearchResultItemBinding
import javax.inject.Inject

class ExploreSearchResultItemViewHolder(val binding: ViewHolderExploreSearchResultItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    @Inject
    lateinit var imageLoader: ImageLoader

    lateinit var item: ExploreSearchListResultItem
    lateinit var listener: Listener

    interface Listener {
        fun onResultItemClicked(item: ExploreSearchListResultItem)
    }

    init {
        // Injection runs in the constructor, so imageLoader is set before any bind code runs. Item
        // and listener stay unset until they are assigned, and reading either one earlier throws.
        Injector.getViewComponent(itemView).inject(this)
    }
}
