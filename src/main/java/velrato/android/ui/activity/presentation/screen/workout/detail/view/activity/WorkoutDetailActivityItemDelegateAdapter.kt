/*
 * Delegate adapter for plain activity rows in the workout detail list. It inflates the shared
 * activity list item layout itself and lets the injected builder turn that binding into a view
 * holder. The bind step then casts the holder and item back to their concrete types, so the
 * builder must return a holder that is both a RecyclerView.ViewHolder and an
 * ActivityListItemViewHolder.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListItemBinding
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder

class WorkoutDetailActivityItemDelegateAdapter(
    private val builder: ActivityListItemViewHolderBuilder<WorkoutDetailActivityItem>
) : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        val binding =
            ViewHolderActivityListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // A builder result that is not a RecyclerView.ViewHolder throws ClassCastException here,
        // at creation time.
        return builder.createViewHolder(binding) as RecyclerView.ViewHolder
    }

    /**
     * Both casts are checked: a holder from another delegate or a non-WorkoutDetailActivityItem
     * item throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ActivityListItemViewHolder).bind(item as WorkoutDetailActivityItem)
    }
}
