/*
 * Renders detail stream items: a card with an image, a title and a text. onCreateViewHolder wraps
 * the shared base stream binding in StreamItemDetailViewHolder, and onBindViewHolder casts and
 * passes the item to that holder's bind. bind runs the base bind first, then builds a new detail
 * layout, puts it in the base content slot and fills it from the item's social update. Last of all
 * it hands the count from countProvider to updateBottomShadow.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderStreamItemBaseBinding
import velrato.virtuagym.client.android.databinding.WidgetStreamDetailViewBinding
import kotlin.LazyThreadSafetyMode

class StreamItemDetailDelegateAdapter(
    private val countProvider: () -> Int,
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The lazy delegate is read on the return line at once, so inflation happens during this
        // call; NONE skips locking that one-thread use does not need.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderStreamItemBaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return StreamItemDetailViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException if the dispatcher sends a holder or item of another
        // type here.
        holder as StreamItemDetailViewHolder
        item as StreamItem
        holder.bind(item)
    }

    inner class StreamItemDetailViewHolder(
        binding: ViewHolderStreamItemBaseBinding
    ) : StreamItemBaseViewHolder(binding) {
        /**
         * Replaced on every bind; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var contentBinding: WidgetStreamDetailViewBinding

        override fun bind(streamItem: StreamItem) {
            super.bind(streamItem)

            // Clears any padding on the content container, so the detail layout fills it with no
            // inset.
            binding.contentContainer.setPadding(0, 0, 0, 0)

            val detailViewLayoutInflater = LayoutInflater.from(itemView.context)
            // A new view is inflated on every bind, including rebinds of a recycled holder; with a
            // null root the XML root's layout params are not applied.
            val detailViewLayout = detailViewLayoutInflater.inflate(R.layout.widget_stream_detail_view, null)
            contentBinding = WidgetStreamDetailViewBinding.bind(detailViewLayout)
            setContentLayout(contentBinding.root)

            // The image is requested at the 220×220 detail thumbnail quality and center-cropped
            // into the view.
            val imageQualityPath = ImageQualityPath.STREAM_ITEM_DETAIL_THUMB_220_220
            val imageLoaderBuilder = imageLoader.load(streamItem.socialUpdate.detailImage, imageQualityPath)
            imageLoaderBuilder.centerCrop()
            imageLoaderBuilder.into(contentBinding.detailImage)
            contentBinding.detailTitle.text = streamItem.socialUpdate.detailTitle
            contentBinding.detailText.text = streamItem.socialUpdate.detailText

            // The last item, counted by countProvider at bind time, drops its bottom shadow.
            updateBottomShadow(countProvider.invoke())
        }
    }
}
