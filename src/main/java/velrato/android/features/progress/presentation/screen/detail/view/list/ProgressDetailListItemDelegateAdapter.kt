/*
 * Displays one body-metric entry in the progress detail list, with a date label, a formatted value
 * and a selection checkbox. onCreateViewHolder inflates the row binding, and onBindViewHolder
 * casts the holder and item and hands them to bind. Each ViewHolder gets its formatters injected
 * when it is constructed, so they are ready before any bind. Checkbox changes are written into the
 * item and then reported to the listener. The checkbox is shown, and the row is clickable, only
 * while the item is highlighted.
 */
package velrato.android.features.progress.presentation.screen.detail.view.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.androd.features.progress.R
import velrato.androd.features.progress.databinding.ViewHolderProgressDetailListItemBinding
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.progress.injection.InjectorProgress
import velrato.android.features.progress.presentation.screen.detail.model.BodyMetricValueUnitFormatter
import javax.inject.Inject

class ProgressDetailListItemDelegateAdapter(
    val listener: Listener
) : ViewTypeDelegateAdapter {

    interface Listener {
        fun onItemClicked(item: ProgressDetailListItem)
    }

    inner class ViewHolder(val binding: ViewHolderProgressDetailListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        @Inject
        lateinit var dateFormatter: DateFormatter

        @Inject
        lateinit var bodyMetricValueUnitFormatter: BodyMetricValueUnitFormatter

        init {
            // This runs in init, before RecyclerView can bind the holder, so the lateinit
            // formatters are set before bind reads them.
            InjectorProgress.getComponent(itemView).inject(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup) =
        ViewHolder(ViewHolderProgressDetailListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Both casts assume the host sends only ProgressDetailListItem to this delegate; any other
     * type throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ViewHolder).bind(item as ProgressDetailListItem)
    }

    private fun ViewHolder.bind(data: ProgressDetailListItem) {
        val bodyMetric = data.bodyMetric
        val date = bodyMetric.timestamp
        // A timestamp from today or yesterday shows a word instead of a date; every other
        // timestamp goes through dateFormatter.
        val dateText = if (date.isToday()) {
            itemView.resources.getString(R.string.today)
        } else if (date.isYesterday()) {
            itemView.resources.getString(R.string.yesterday)
        } else {
            dateFormatter.format(date, DateFormatter.DateFormat._JANUARY_1, true)
        }

        binding.date.text = dateText

        val valueText = bodyMetricValueUnitFormatter.format(bodyMetric, data.metricDefinition)
        binding.value.text = valueText

        with(binding.checkbox) {
            // The old listener is removed before isChecked is set, so restoring state on a
            // recycled holder does not mutate or report the previous item.
            setOnCheckedChangeListener(null)
            isChecked = data.selected
            // The item's selected flag is updated before the listener is called, so the listener
            // sees the new state.
            setOnCheckedChangeListener { _, isChecked ->
                data.selected = isChecked
                listener.onItemClicked(data)
            }
            visibility = if (data.highlighted) View.VISIBLE else View.GONE
        }

        itemView.run {
            // Tapping the row toggles the selection checkbox
            setOnClickListener { binding.checkbox.toggle() }
            // This must come after setOnClickListener, because setting a click listener makes the
            // view clickable, which would re-enable non-highlighted rows.
            isClickable = data.highlighted
        }
    }
}
