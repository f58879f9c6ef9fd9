/*
 * Supplies the view holder for one group row of the community groups card and binds a
 * GroupCardGroupItem to it. The holder injects its own image loader and navigator when it is
 * built, so binding only has to set the name, load the round avatar and set the tap target.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.GroupCardGroupItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderGroupCardGroupItemBinding
import javax.inject.Inject

/**
 * A joined group on the community groups card: its avatar and name; a tap opens the group.
 */
class GroupCardGroupItemDelegateAdapter : ViewTypeDelegateAdapter {

    class GroupCardGroupItemViewHolder(val binding: ViewHolderGroupCardGroupItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Injecting in init fills imageLoader and navigator before onBindViewHolder can read
            // them, which would otherwise throw for an unset lateinit.
            Injector.getViewComponent(itemView).inject(this)
        }

        @Inject
        lateinit var imageLoader: ImageLoader

        @Inject
        lateinit var navigator: Navigator
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        GroupCardGroupItemViewHolder(ViewHolderGroupCardGroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // These casts throw ClassCastException if this delegate is registered for a view type
        // whose holder or item is of another class.
        holder as GroupCardGroupItemViewHolder
        item as GroupCardGroupItem
        holder.binding.groupName.text = item.name
        holder.imageLoader.load(item.avatar)
            .placeholder(R.drawable.placeholder_circle)
            .circleCrop()
            .into(holder.binding.groupAvatar)
        // Each bind replaces the listener, so a recycled holder opens the group it currently shows
        // and not the one it showed before.
        holder.itemView.setOnClickListener { holder.navigator.openGroupDetail(item.groupId) }
    }
}
