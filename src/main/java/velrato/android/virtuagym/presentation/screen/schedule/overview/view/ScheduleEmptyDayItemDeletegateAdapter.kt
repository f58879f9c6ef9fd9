/*
 * Creates and fills the list row for a day without events. onCreateViewHolder inflates the
 * empty-day layout without attaching it to the parent and wraps it in
 * ScheduleEmptyDayItemViewHolder. onBindViewHolder casts the holder and item, then copies the
 * item's message into the row's text view.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEmptyItem
import velrato.virtuagym.client.android.databinding.ViewHolderScheduleEmptyDayBinding

class ScheduleEmptyDayItemDeletegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderScheduleEmptyDayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }

        return ScheduleEmptyDayItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException if this adapter is registered for a view type whose
        // items are not ScheduleEmptyItem.
        holder as ScheduleEmptyDayItemViewHolder
        item as ScheduleEmptyItem

        holder.binding.message.text = item.message
    }

    class ScheduleEmptyDayItemViewHolder(val binding: ViewHolderScheduleEmptyDayBinding) :
        RecyclerView.ViewHolder(binding.root)

}
