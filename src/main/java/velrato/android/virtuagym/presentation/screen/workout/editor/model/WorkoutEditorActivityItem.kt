package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

/**
 * One activity of a workout day in the editor. As in the other activity lists, the thumbnail is
 * the list item's title and the name its subtitle; the item can be ticked in modify mode and linked
 * to the next activity of its day.
 */
class WorkoutEditorActivityItem(
    val localId: Long,
    val remoteId: Long,
    val dayId: Int,
    thumbnail: String?,
    name: String?,
    description: String?,
    definitionType: Int,
    activity: Activity?,
    private var linkedToNext: Boolean
) : ActivityListItem(localId, thumbnail, name, description, null, true, definitionType, activity, true),
    LinkableActivityListItem {

    val hasCheckBoxChecked: Boolean
        get() = isSelected

    val modelLocalId: Long
        get() = localId

    /** The activity's remote id, which the activity detail opens with. */
    val sport: Long
        get() = remoteId

    override fun canBeLinked(): Boolean = true

    override fun setLinked(linked: Boolean) {
        linkedToNext = linked
    }

    override fun getActivityId(): Long = localId

    override fun isLinked(): Boolean = linkedToNext
}
