/*
 * Row holder for a linked item in the workout editor that also takes part in list selection. The
 * selection helper is handed to the base DorteNorItemViewHolder and also kept in this class's own
 * field. Because of that, updateSelection calls from the selection code reach the same helper the
 * base holder was built with.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.features.ui.activity.databinding.ViewHolderDorteNorItemBinding
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectDorteNorItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.model.DorteNorWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem

class WorkoutEditorDorteNorItemViewHolder(
    binding: ViewHolderDorteNorItemBinding,

    onItemClickedListener: DorteNorItemViewHolder.OnItemClickedListener<WorkoutEditorActivityItem, DorteNorWorkoutEditorListItem>,

    selectableViewHolder: CanSelectDorteNorItemViewHolder<WorkoutEditorActivityItem, DorteNorWorkoutEditorListItem>

) : DorteNorItemViewHolder<WorkoutEditorActivityItem, DorteNorWorkoutEditorListItem>(
    binding,
    onItemClickedListener,
    selectableViewHolder
),
    SelectableViewHolder {

    val selectableViewHolder: CanSelectDorteNorItemViewHolder<WorkoutEditorActivityItem, DorteNorWorkoutEditorListItem> =
        selectableViewHolder

    /**
     * Needed by SelectableViewHolder; it only forwards to the helper, so the selection shown is
     * whatever that helper computes.
     */
    override fun updateSelection() {
        selectableViewHolder.updateSelection()
    }
}
