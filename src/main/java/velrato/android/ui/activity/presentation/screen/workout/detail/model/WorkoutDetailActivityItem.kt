/*
 * Wraps one workout activity row as a linkable list item. It hands the display fields up to
 * ActivityListItem and keeps the muscle groups, type and calories for the detail screen. Linking
 * reads and writes the isSuperSet flag on the Activity passed in, so a change made through
 * setLinked shows on that same object everywhere it is shared.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

class WorkoutDetailActivityItem(
    private val activityId: Long,
    val timestamp: Long,
    title: String?,
    subtitle: String?,
    description: String?,
    accessory: String?,
    selectable: Boolean,
    val order: Int,
    val primaryMuscleGroups: List<String>,
    val secondaryMuscleGroups: List<String>,
    val type: Type,
    val calories: Int,
    override val activity: Activity
) : ActivityListItem(
    activityId,
    title,
    subtitle,
    description,
    accessory,
    selectable,
    type.id,
    activity,
    false
),
    LinkableActivityListItem {


    private val viewType = 1
    private val selectable = true

    /**
     * Reports this class's own field, which is always true, whatever selectable value the
     * constructor passes to the parent.
     */
    override val isSelectable: Boolean get() = selectable

    override fun getActivityId(): Long = activityId

    /**
     * The activity id doubles as the item's stable identity, so two items built for the same
     * activity count as the same entry.
     */
    override val uniqueId: Long get() {
        return activityId
    }

    override fun canBeLinked(): Boolean = true

    override fun isLinked(): Boolean {
        return activity.isSuperSet
    }

    override fun setLinked(linked: Boolean) {
        activity.isSuperSet = linked
    }

    /**
     * Returns 1, which differs from the header item's 3, so both kinds of row can sit in one list
     * and still be told apart.
     */
    override fun getViewType(): Int {
        return viewType
    }
}
