/*
 * One row of the training summary list. It shows the item's title, an optional subtitle, and a
 * switch bound to item.checked. Toggling the switch, directly or by tapping the row, writes the
 * new state into the item and passes the item to onOptionSelected. disableIfUnchecked locks and
 * dims rows whose switch is off; enableClick restores click handling and full opacity.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.postToParent
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderTrainingSummaryListItemBinding

class TrainingSummaryListItemView(context: Context, val item: TrainingSummaryItem, private val onOptionSelected: Function1<TrainingSummaryItem, Unit>) : LinearLayout(context) {

    /**
     * Inflates and attaches the row layout to this view on first access, which happens in init.
     * NONE adds no synchronization, so first access must come from a single thread.
     */
    private val binding: ViewHolderTrainingSummaryListItemBinding by lazy(LazyThreadSafetyMode.NONE) {
        ViewHolderTrainingSummaryListItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        setTitle(item.title)
        // Padding stays 0 when a subtitle is shown. With an empty subtitle, the subtitle view is
        // hidden and the title instead gets bottom padding equal to the checkbox spacing
        // dimension.
        var checkBoxPadding = 0
        if (item.subtitle.isEmpty()) {
            binding.subtitleView.hide()
            checkBoxPadding =
                    resources.getDimensionPixelSize(R.dimen.activity_list_item_checkbox_spacing)
        } else {
            // For example, subtitle "12" with suffix "kg" displays as "12 kg".
            setSubtitle("${item.subtitle} ${item.subtitleSuffix}")
        }

        binding.titleView.setPadding(0, 0, 0, checkBoxPadding)
        setChecked(item.checked)
        binding.rowLayout.setOnClickListener { toggleChecked(this) }
        binding.summaryOptionSwitch.postToParent()
    }

    private fun setChecked(value: Boolean) {
        // Detaching the listener first stops the initial assignment from writing back to
        // item.checked and calling onOptionSelected. The listener is then reattached to handle
        // later toggles.
        binding.summaryOptionSwitch.setOnCheckedChangeListener(null)
        binding.summaryOptionSwitch.isChecked = value
        binding.summaryOptionSwitch.setOnCheckedChangeListener { _, isChecked ->
            item.checked = isChecked
            onOptionSelected(item)
        }
    }

    fun setTitle(text: String) {
        binding.titleView.text = text
    }

    private fun setSubtitle(subtitle: String) {
        binding.subtitleView.text = subtitle
    }

    companion object {
        /**
         * Flipping isChecked goes through the listener set in setChecked, so a row tap has the
         * same effect as tapping the switch.
         */
        fun toggleChecked(view: TrainingSummaryListItemView) {
            view.binding.summaryOptionSwitch.isChecked = !view.binding.summaryOptionSwitch.isChecked
        }
    }

    fun disableIfUnchecked() {
        if (!binding.summaryOptionSwitch.isChecked) {
            // Checked rows are left untouched. Only unchecked rows lose both switch clicks and row
            // clicks.
            binding.summaryOptionSwitch.isClickable = false
            binding.rowLayout.setOnClickListener(null)
            binding.rowLayout.alpha = 0.5f
        }
    }

    fun enableClick() {
        // Re-enables unconditionally, including rows that were never disabled.
        binding.summaryOptionSwitch.isClickable = true
        binding.rowLayout.setOnClickListener { toggleChecked(this) }
        binding.rowLayout.alpha = 1.0f
    }

}
