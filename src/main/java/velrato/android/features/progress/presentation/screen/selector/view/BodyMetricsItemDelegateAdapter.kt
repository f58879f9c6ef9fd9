/*
 * Binds one body-metric row per item: a checkbox mirroring the item's selection, a label for
 * premium metrics, the metric name, and a drag handle for selected rows only. Checkbox toggles
 * report the bound item to the listener, and the drag handle's touch listener is given this
 * adapter and the holder.
 */
package velrato.android.features.progress.presentation.screen.selector.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import velrato.androd.features.progress.databinding.ViewHolderBodyMetricsListItemBinding
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.progress.presentation.screen.selector.model.BodyMetricsListItem

class BodyMetricsItemDelegateAdapter(
    val listener: BodyMetricsAdapter.Listener
) : ViewTypeDelegateAdapter {
    var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(ViewHolderBodyMetricsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(untypedHolder: RecyclerView.ViewHolder, untypedItem: ListItem) {
        // Both casts throw if an item or holder of another view type is routed to this delegate.
        val holder = untypedHolder as ViewHolder
        holder.item = untypedItem as BodyMetricsListItem

        holder.binding.checkbox.apply {
            postToParent()

            // Without detaching first, setting isChecked on a recycled row would fire the listener
            // and report a toggle nobody made.
            setOnCheckedChangeListener(null)
            isChecked = holder.item.selected
            isEnabled = true
            // The new checked state is ignored; the bound item and false are always sent.
            setOnCheckedChangeListener { _, _ -> listener.onAddMetricsItem(holder.item, false) }
        }
        if (holder.item.metric.isPremium) {
            holder.binding.proLabel.show()
        } else {
            holder.binding.proLabel.hide()
        }
        holder.binding.name.text = holder.item.metric.name

        // Only selected metrics can be reordered, so the drag handle is shown for them alone.
        if (holder.item.selected) {
            holder.binding.dragIcon.postToParent()
            holder.binding.dragIcon.show()
            // Each bind replaces the previous touch listener with one tied to this holder.
            holder.binding.dragIcon.setOnTouchListener(DragTouchListener(this@BodyMetricsItemDelegateAdapter, holder))
        } else {
            holder.binding.dragIcon.hide()
        }
    }

    inner class ViewHolder(val binding: ViewHolderBodyMetricsListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Assigned on every bind before any listener reads it.
         */
        lateinit var item: BodyMetricsListItem
    }
}
