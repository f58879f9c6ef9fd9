package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.common.presentation.adapter.ListItem

/** A day button of the workout editor: the day's number, and whether it is the day being edited. */
class WorkoutEditorDayListItem(
    val dayNumber: Int,
    var isSelected: Boolean = false
) : ListItem {

    override val uniqueId: Long
        get() = dayNumber.toLong()

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 1
    }
}
