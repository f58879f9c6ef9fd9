/*
 * Binds header rows of the schedule list: onCreateViewHolder inflates the header layout without
 * attaching it to the parent and wraps it in a ScheduleHeaderItemViewHolder, and onBindViewHolder
 * writes the item's title into that view's headerText.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleHeaderItem
import velrato.virtuagym.client.android.databinding.ViewHolderScheduleHeaderItemBinding
import kotlin.LazyThreadSafetyMode

class ScheduleHeaderItemDeletegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderScheduleHeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return ScheduleHeaderItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException if this adapter receives another holder or item
        // type, so it must only be paired with ScheduleHeaderItem rows.
        val viewHolder = holder as ScheduleHeaderItemViewHolder
        val headerItem = item as ScheduleHeaderItem

        viewHolder.binding.headerText.setText(headerItem.title)
    }
}
