/*
 * Tells DiffUtil how to compare workout editor image items: two items are the same item when their
 * ids match, and their content counts as changed only when the selection flag differs.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.recyclerview.widget.DiffUtil
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem

class EventDiffWorkoutImageCallback : DiffUtil.ItemCallback<WorkoutEditorImageItem>() {
    override fun areItemsTheSame(oldItem: WorkoutEditorImageItem, newItem: WorkoutEditorImageItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: WorkoutEditorImageItem, newItem: WorkoutEditorImageItem): Boolean {
        return oldItem.isSelected == newItem.isSelected
    }
}
