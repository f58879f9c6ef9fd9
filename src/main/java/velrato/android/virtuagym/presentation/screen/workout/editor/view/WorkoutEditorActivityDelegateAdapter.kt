/*
 * Lets a delegate-based RecyclerView adapter show workout editor activity rows. It inflates the
 * shared activity list item layout and hands the binding to the injected builder, which makes the
 * holder. Each item is then bound through that holder.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListItemBinding
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem

class WorkoutEditorActivityDelegateAdapter(
    val viewHolderBuilder: ActivityListItemViewHolderBuilder<*>,
) : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ViewHolderActivityListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        // The builder's result is cast so it can be returned as a RecyclerView holder.
        // onBindViewHolder casts it back to ActivityListItemViewHolder, and it throws there if the
        // item is not a WorkoutEditorActivityItem.
        return viewHolderBuilder.createViewHolder(binding) as RecyclerView.ViewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ActivityListItemViewHolder).bind(item as WorkoutEditorActivityItem)
    }
}
