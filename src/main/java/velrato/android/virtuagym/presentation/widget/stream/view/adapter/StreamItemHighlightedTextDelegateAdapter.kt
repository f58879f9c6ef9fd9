/*
 * Renders stream items as one block of highlighted text. onCreateViewHolder wraps the base stream
 * binding in StreamItemHighlightedTextViewHolder, and onBindViewHolder casts and passes the item
 * to its bind. bind runs the base bind, inflates a new highlighted-text layout and sets it as the
 * content. It fills that layout from the update's detailText and then updates the bottom shadow
 * using countProvider. Unlike the detail adapter, it leaves the container padding unchanged.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderStreamItemBaseBinding
import velrato.virtuagym.client.android.databinding.WidgetHighlightedTextViewBinding
import kotlin.LazyThreadSafetyMode

class StreamItemHighlightedTextDelegateAdapter(
    private val countProvider: () -> Int,
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Read right away on the next line, so inflation happens inside this call; NONE skips
        // locking for this one-thread use.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderStreamItemBaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return StreamItemHighlightedTextViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as StreamItemHighlightedTextViewHolder
        item as StreamItem
        holder.bind(item)
    }

    inner class StreamItemHighlightedTextViewHolder(
        binding: ViewHolderStreamItemBaseBinding
    ) : StreamItemBaseViewHolder(binding) {
        /**
         * Reassigned on each bind; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var contentBinding: WidgetHighlightedTextViewBinding

        override fun bind(streamItem: StreamItem) {
            super.bind(streamItem)

            val highlightedTextViewLayoutInflater = LayoutInflater.from(itemView.context)
            // Inflated fresh on each bind with a null root, so the root's XML layout params are
            // ignored.
            val highlightedTextViewLayout = highlightedTextViewLayoutInflater.inflate(R.layout.widget_highlighted_text_view, null)
            contentBinding = WidgetHighlightedTextViewBinding.bind(highlightedTextViewLayout)
            setContentLayout(contentBinding.root)
            contentBinding.highlightedText.text = streamItem.socialUpdate.detailText

            // The count is read at bind time, so its value then decides how the shadow is set.
            updateBottomShadow(countProvider.invoke())
        }
    }
}
