/*
 * Binds a fixed list of body composition rows to RecyclerView cards. onCreateViewHolder inflates
 * the row layout and gives each holder the adapter's listener. onBindViewHolder stores the row on
 * the holder, fills in the title and value, and then either wires the card click to the listener
 * or disables the card.
 */
package velrato.android.features.progress.presentation.bodycomposition.view.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItem
import velrato.androd.features.progress.databinding.FragmentBodyCompositionListItemBinding

class BodyCompositionListAdapter(
    val items: List<BodyCompositionListItem>,
    val listener: BodyCompositionListViewHolder.Listener
) : RecyclerView.Adapter<BodyCompositionListViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: BodyCompositionListViewHolder, position: Int) {
        val item = items[position]
        // This must run before the lines below, which read holder.item. The click lambda also
        // reads holder.item at tap time, so it reports the row the holder was last bound to.
        holder.item = item

        holder.binding.title.text = item.title
        holder.binding.value.text = holder.item.value

        if (holder.item.isClickable) {
            holder.binding.card.setOnClickListener {
                holder.listener.onItemClick(holder.item)
            }
        } else {
            // A non-clickable row hides the chevron, drops the card's touch foreground and
            // detaches any click handler.
            holder.binding.chevron.hide()
            holder.binding.card.foreground = null
            holder.binding.card.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BodyCompositionListViewHolder {
        val binding = FragmentBodyCompositionListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return BodyCompositionListViewHolder(binding, listener)
    }
}
