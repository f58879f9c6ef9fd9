/*
 * Holds the listeners and display flags for activity rows and builds an ActivityListItemViewHolder
 * from them. The holder built here reads only checkBoxEnabled, elevationEnabled and the two
 * listeners, and it copies them once when constructed, so later changes to the builder do not
 * reach holders that already exist.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import androidx.viewbinding.ViewBinding
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListItemBinding

open class ActivityListItemViewHolderBuilder<Item : ActivityListItem> {

    var onItemClickedListener: OnItemClickedListener<Item>? = null
    var onCheckBoxChangedListener: OnCheckBoxChangedListener<Item>? = null
    var checkBoxEnabled = false
    var elevationEnabled = false
    var movable = false
    var hasFixedWidth = false
    var showImages = false
    var showTrainersInfo = false

    /**
     * The binding must be a ViewHolderActivityListItemBinding, or the cast throws
     * ClassCastException. The method is open, so subclasses can return other holders.
     */
    open fun createViewHolder(binding: ViewBinding): IActivityListItemViewHolder {
        val castBinding = binding as ViewHolderActivityListItemBinding
        // just cast to <Item : ActivityListItem> is safe because we know that the item is <ActivityListItem> under the hood
        @Suppress("UNCHECKED_CAST")
        return ActivityListItemViewHolder(castBinding, this as ActivityListItemViewHolderBuilder<ActivityListItem>)
    }

    interface IActivityListItemViewHolder {
        fun bind(item: ActivityListItem)
    }

    interface OnItemClickedListener<Item : ActivityListItem> {
        fun onItemClicked(item: Item)
    }

    /**
     * isEligibleForSelection and isSelected have default bodies, so implementers need to write
     * only onCheckBoxChanged; isSelected falls back to the item's own flag.
     */
    interface OnCheckBoxChangedListener<Item : ActivityListItem> {
        fun onCheckBoxChanged(item: Item, isChecked: Boolean)

        /** Whether the item's checkbox may be offered at all. */
        fun isEligibleForSelection(item: Item): Boolean = true

        fun isSelected(item: Item): Boolean = item.isSelected
    }

    companion object
}
