/*
 * Supplies the view holder for the trailing "more" row of the community groups card. The row
 * carries no data of its own: binding tints its text with the injected primary colour and makes a
 * tap open the group overview, using the colour and navigator the holder injects when it is built.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.virtuagym.client.android.databinding.ViewHolderGroupCardMoreItemBinding
import javax.inject.Inject

/**
 * The last row of the community groups card, in the primary color; a tap opens the group overview.
 */
class GroupCardMoreItemDelegateAdapter : ViewTypeDelegateAdapter {

    class GroupCardMoreItemViewHolder(val binding: ViewHolderGroupCardMoreItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Runs before any bind, so primaryColor and navigator are set by the time
            // onBindViewHolder reads them.
            Injector.getViewComponent(itemView).inject(this)
        }

        @Inject
        lateinit var primaryColor: PrimaryColor

        @Inject
        lateinit var navigator: Navigator
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        GroupCardMoreItemViewHolder(ViewHolderGroupCardMoreItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Only the holder is cast; the bound item is never read, so any ListItem of this view type
        // binds the same way.
        holder as GroupCardMoreItemViewHolder
        // The colour is resolved again on each bind, not cached in the holder.
        holder.binding.moreText.setTextColor(holder.primaryColor.resolveColor())
        holder.itemView.setOnClickListener { holder.navigator.openGroupOverview() }
    }
}
