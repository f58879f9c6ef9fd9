/*
 * Renders stream posts in a locked state inside a delegate-based RecyclerView adapter.
 * createViewHolder inflates the shared base stream-item layout and wraps it in
 * StreamItemBlockedViewHolder. bindViewHolder casts both the holder and the item and hands the
 * item to bind. bind first runs the base-class binding and then disables the like button and hides
 * the interaction controls. Blocked posts get a fixed italic message and a lock icon instead of
 * their content and avatar.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderStreamItemBaseBinding

/**
 * Shows stream posts in blocked form. valueProvider is asked for the number of items on every bind.
 */
class StreamItemBlockedDelegateAdapter(val valueProvider: () -> Int) : ViewTypeDelegateAdapter {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The lazy is read right away through .value, so the layout is inflated at once during
        // view holder creation.
        val binding = lazy(LazyThreadSafetyMode.NONE) {
            val inflater = LayoutInflater.from(parent.context)
            ViewHolderStreamItemBaseBinding.inflate(inflater, parent, false)
        }.value
        return StreamItemBlockedViewHolder(binding)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // This cast throws ClassCastException if a holder from another delegate is passed in.
        holder as StreamItemBlockedViewHolder
        holder.bind(item as StreamItem)
    }

    inner class StreamItemBlockedViewHolder(val itemBinding: ViewHolderStreamItemBaseBinding) : StreamItemBaseViewHolder(itemBinding) {

        override fun bindMessage() = with(itemBinding) {
            // The post's own text is never shown; every blocked item gets the same string
            // resource.
            streamMainText.text = itemView.context.getString(R.string.stream_post_blocked)
            // Builds the italic face from the view's current typeface, so the other font
            // attributes carry over.
            streamMainText.typeface = Typeface.create(streamMainText.typeface, Typeface.ITALIC)
        }

        override fun bindAvatar() = with(itemBinding) {
            // The lock icon takes the place of the avatar image.
            blockedIcon.setImageResource(R.drawable.icon_stream_lock)
        }

        override fun bind(streamItem: StreamItem) {
            // The base bind runs first, so the changes below override whatever state it set on
            // these views.
            super.bind(streamItem)

            // Ensure that the "Like" button won't trigger any actions
            itemBinding.likeButton.isEnabled = false

            // Hide all interaction buttons
            itemBinding.likeTouchArea.hide()
            itemBinding.likeIcon.hide()
            itemBinding.stateLiked.hide()
            itemBinding.numberOfLikes.hide()
            itemBinding.commentTouchArea.hide()
            itemBinding.commentIcon.hide()
            itemBinding.numberOfComments.hide()
            itemBinding.likersButton.hide()
            itemBinding.menuIcon.hide()

            // The last item, counted by valueProvider, drops its bottom shadow.
            updateBottomShadow(valueProvider())
        }
    }
}
