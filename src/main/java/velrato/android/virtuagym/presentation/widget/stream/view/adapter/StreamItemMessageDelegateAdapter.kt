/*
 * Shows a message row in the stream. onCreateViewHolder inflates the message binding and wraps it,
 * and onBindViewHolder puts the holder's noContent view into a fixed state. The bound item is only
 * cast; none of its fields are read, so every message row looks the same.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItemMessage
import velrato.virtuagym.client.android.databinding.ViewHolderStreamItemMessageBinding
import kotlin.LazyThreadSafetyMode

class StreamItemMessageDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderStreamItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return StreamItemMessageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as StreamItemMessageViewHolder
        // Throws ClassCastException for any item that is not a StreamItemMessage, even though the
        // item is not used afterwards.
        item as StreamItemMessage
        holder.binding.noContent.setTextAndImage("", 0)
        // Set again on each bind, so a recycled holder always shows the view.
        holder.binding.noContent.visibility = View.VISIBLE
    }

    inner class StreamItemMessageViewHolder(val binding: ViewHolderStreamItemMessageBinding) : RecyclerView.ViewHolder(binding.root)
}
