/*
 * Builds and binds the workout editor's linked-item rows for a delegating list adapter.
 * createViewHolder inflates one row binding and wraps it twice: once as a
 * WorkoutEditorDorteNorItemViewHolder for the row, and once as a CanSelectDorteNorItemViewHolder
 * over the same root view. Row clicks and checkbox changes from a single row therefore reach the
 * two listeners given here.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderDorteNorItemBinding
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectDorteNorItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.model.DorteNorWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem

class WorkoutEditorDorteNorDelegateAdapter(
    val onItemClickedListener: DorteNorItemViewHolder.OnItemClickedListener<WorkoutEditorActivityItem, DorteNorWorkoutEditorListItem>,
    val onCheckBoxChangedListener: CanSelectDorteNorItemViewHolder.OnCheckBoxChangedListener<WorkoutEditorActivityItem, DorteNorWorkoutEditorListItem>
) : ViewTypeDelegateAdapter {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so layout params are resolved against it.
        val binding = ViewHolderDorteNorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // binding.root is cast to ViewGroup, so the row layout's root must be a ViewGroup or
        // creation throws ClassCastException.
        return WorkoutEditorDorteNorItemViewHolder(
            binding,
            onItemClickedListener,
            CanSelectDorteNorItemViewHolder(binding.root as ViewGroup, onCheckBoxChangedListener)
        )
    }

    /**
     * Both casts assume this delegate only gets holders it created and
     * DorteNorWorkoutEditorListItem items.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as WorkoutEditorDorteNorItemViewHolder).bind(item as DorteNorWorkoutEditorListItem)
    }
}
