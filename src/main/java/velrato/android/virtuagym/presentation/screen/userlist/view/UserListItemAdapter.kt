/*
 * Binds UserListItem rows into a RecyclerView, each showing an image, a name and an optional
 * badge. Whoever owns the adapter replaces items and must notify it, because nothing here calls
 * notify methods. Tapping a row publishes its item on the shared UserListBus subject.
 */
package velrato.android.virtuagym.presentation.screen.userlist.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.virtuagym.client.android.databinding.ViewHolderUserSearchItemBinding

class UserListItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: ArrayList<UserListItem> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewHolderUserSearchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return UserListItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates UserListItemViewHolder.
        val viewHolder = holder as UserListItemViewHolder
        val item = items[position]
        viewHolder.item = item
        // The listener reads viewHolder.item at tap time, so a recycled holder publishes the item
        // it currently shows.
        viewHolder.binding.root.setOnClickListener {
            UserListBus.subject.onNext(viewHolder.item)
        }

        if (!TextUtils.isEmpty(item.imageId)) {
            viewHolder.imageLoader.load(item.imageId, ImageQualityPath.SEARCH_GROUPS_ITEM_120_120)
                    .into(viewHolder.binding.image)
        } else {
            // Clears any image left over from a recycled row.
            viewHolder.binding.image.setImageDrawable(null)
        }

        viewHolder.binding.nameTextView.text = item.name
        viewHolder.binding.badgeImageView.visibility = if (item.hasBadge) View.VISIBLE else View.GONE
    }

    override fun getItemCount() = items.size
}
