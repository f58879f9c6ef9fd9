/*
 * Delegate adapter for DorteNor rows, which hold WorkoutDetailActivityItem elements, in the
 * workout detail list. Creation inflates the row layout and builds a
 * WorkoutDetailDorteNorItemViewHolder, passing in the click listener the adapter received. Binding
 * casts the holder back to that type and the item to a DorteNorListItem of
 * WorkoutDetailActivityItem.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderDorteNorItemBinding
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorListItem

class WorkoutDetailDorteNorItemDelegateAdapter(
    private val onItemClickedListener: DorteNorItemViewHolder.OnItemClickedListener<WorkoutDetailActivityItem, DorteNorListItem<WorkoutDetailActivityItem>>
) : ViewTypeDelegateAdapter {
    /**
     * attachToRoot is false here because RecyclerView attaches the returned holder's view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding =
            ViewHolderDorteNorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The same listener instance goes to every holder this adapter creates, so all rows report
        // clicks to one place.
        return WorkoutDetailDorteNorItemViewHolder(binding, onItemClickedListener)
    }

    /**
     * The generic cast is unchecked: a DorteNorListItem with another element type passes
     * here and fails later, when its elements are read as WorkoutDetailActivityItem.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as WorkoutDetailDorteNorItemViewHolder).bind(item as DorteNorListItem<WorkoutDetailActivityItem>)
    }
}
