package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHolderActivityHistoryListItemBinding
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityScreenClickListener

/**
 * Common superclass for adapters of ActivityHistoryListItem items with a specific type.
 *
 * Each item is drawn in a card with a divider label above it, containing:
 * - Day of month text
 * - Month text
 * - 'content' layout, customized by the concrete adapters
 * - note card
 */
abstract class ActivityHistoryListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<ActivityHistoryListItem> = emptyList()
    /**
     * -1 means nothing is selected, since no adapter position is negative.
     */
    var selectedPosition = -1

    init {
        // Stable ids come from activityId, so two items sharing an activityId would clash.
        setHasStableIds(true)
    }

    /**
     * Returns the type-specific holder for the given item binding.
     */
    abstract fun createItemViewHolder(binding: ViewHolderActivityHistoryListItemBinding): ActivityHistoryListItemViewHolder

    final override fun getItemCount() = items.size

    final override fun getItemId(position: Int) = items[position].activityItem.activityId

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The binding is inflated without attaching to parent; RecyclerView attaches the root
        // itself.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderActivityHistoryListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                if (false) {
                    parent.addView(root)
                }
            }
        }

        return createItemViewHolder(binding)
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listItemHolder = holder as ActivityHistoryListItemViewHolder

        val listItem = items[position]
        val showDivider = listItem.showDivider
        val activityItem = listItem.activityItem

        // The derived value is stored on the item, so it is computed once and later binds reuse it
        // even if the list order changes.
        if (showDivider == null) {
            // If the 'show divider' property of the item is unset, derive it based on the current activity item
            // given the position of the activity item in the list.
            listItem.showDivider = if (position < items.size - 1) {
                // If we haven't reached the last item, look at the next item
                val nextActivityItem = items[position + 1].activityItem
                // A divider appears when the next item falls in a different month, so each month
                // group gets one label.
                !activityItem.timestamp.isSameMonth(nextActivityItem.timestamp)
            } else {
                // Hide the divider for the last item
                false
            }
        }

        val selected = selectedPosition
        // A new listener is set on every bind so it always refers to this holder.
        listItemHolder.itemView.setOnClickListener(ActivityScreenClickListener(listItemHolder, 1))

        with (listItemHolder) {
            // The colour is reset in both branches because recycled holders keep the colours from
            // their previous item.
            val isSelectedItem = selected == adapterPosition
            if (isSelectedItem) {
                binding.dateMonth.setTextColor(primaryColor.resolveColor())
                binding.dateDay.setTextColor(primaryColor.resolveColor())
            } else {
                binding.dateMonth.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.velrato___activity__history_list_item_date__month)
                )
                binding.dateDay.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.velrato___activity__history_list_item_date__day)
                )
            }

            if (listItem.showDivider == true) {
                // Show and bind the label divider
                binding.divider.label.text = listItem.dividerLabel.value
                binding.divider.root.show()
            } else {
                // Hide the divider
                binding.divider.root.hide()
            }

            binding.dateDay.text = activityItem.dateDay
            binding.dateMonth.text = activityItem.dateMonth

            // Bind content data
            bindTypeData(activityItem.typeData)

            // Bind RPE data
            if (clubFeatures.isActivityRpeEnabled()) {
                bindRpe(activityItem.rpe)
            }

            // Both null and empty notes hide the note card.
            if (activityItem.note.isNullOrEmpty()) {
                binding.noteCard.hide()
            } else {
                binding.noteCard.show()
                binding.noteText.text = activityItem.note
            }
        }
    }

    companion object
}
