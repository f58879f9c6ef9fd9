/*
 * Holds the header row of the workout detail list. It pairs a plan definition with display strings
 * for equipment, muscle groups and duration. The title, difficulty, goal and remote id are copied
 * from the plan definition when the item is created, so later changes to those properties on the
 * definition do not show here.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView

class WorkoutDetailHeaderItem(
    val planDefinition: PlanDefinition,
    val equipment: String,
    val muscleGroups: List<MuscleGroupsView.MuscleGroupItem>,
    val duration: String,
    val index: Int
) : ListItem {

    val planDefinitionId: Long? = planDefinition.remoteId
    val title: String = planDefinition.name
    val difficulty: Difficulty = planDefinition.difficulty
    val goal: Goal = planDefinition.goal
    val lastModified: Long = planDefinition.duration

    /**
     * Equality depends only on the plan definition's local id, so two headers with different
     * display strings are equal if they describe the same plan.
     */
    override fun equals(other: Any?): Boolean {
        return (other as WorkoutDetailHeaderItem).planDefinition.localId == planDefinition.localId
    }


    /**
     * A fixed id of 0; it does not depend on which plan the header shows.
     */
    override val uniqueId: Long get() {
        return 0
    }

    override fun getViewType(): Int {
        return TYPE_HEADER
    }

    companion object {
        /**
         * 3 keeps the header's view type apart from the activity item's 1.
         */
        private const val TYPE_HEADER = 3
    }
}
