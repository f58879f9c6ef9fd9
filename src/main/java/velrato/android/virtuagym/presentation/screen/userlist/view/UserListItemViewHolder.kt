/*
 * Holds the bound views for one user row and injects its image loader through the view component
 * at construction, so the adapter can load images on the first bind. The adapter sets item on
 * every bind, before any tap can read it.
 */
package velrato.android.virtuagym.presentation.screen.userlist.view

import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.virtuagym.client.android.databinding.ViewHolderUserSearchItemBinding
import javax.inject.Inject

class UserListItemViewHolder(val binding: ViewHolderUserSearchItemBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        const val VIEW_TYPE = 0
    }

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userListBus: UserListBus

    lateinit var item: UserListItem

    init {
        Injector.viewComponent(binding.root).inject(this)
    }
}
