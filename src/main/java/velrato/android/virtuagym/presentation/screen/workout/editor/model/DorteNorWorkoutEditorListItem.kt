package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.presentation.selection.Selectable
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorListItem

/** Linked activities of a workout day in the editor, shown and selected as one entry. */
class DorteNorWorkoutEditorListItem(dorteNor: List<WorkoutEditorActivityItem>) :
    DorteNorListItem<WorkoutEditorActivityItem>(dorteNor), Selectable {

    override var isSelected = false

    val linkedActivityItems: List<WorkoutEditorActivityItem>
        get() = dorteNor

    override fun select() {
        isSelected = true
    }

    override fun deselect() {
        isSelected = false
    }
}
