/*
 * Holds the search settings for a workout list. It is mutable and Serializable so one instance can
 * be edited in place and passed along whole.
 */
package velrato.android.activity_core.data.workout

import velrato.android.activity_core.domain.db.plandefinition.WorkoutQueryBuilder
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.domain.model.goal.Goal
import java.io.Serializable

data class WorkoutFilter(
        var searchQuery: String? = "",
        var showOnlyCreatedByMe: Boolean = false,
        var difficulties: List<Difficulty> = emptyList(),
        var goals: List<Goal> = emptyList(),
        var includeEquipment: List<FilterEquipmentItem> = emptyList(),
        var duration: WorkoutQueryBuilder.WorkoutDurationOption? = null
) : Serializable {

    /**
     * Returns true when any one criterion narrows the results. A null or empty query, empty lists,
     * a false owner flag and a null duration all count as no filter, so a default instance returns
     * false.
     */
    fun hasActiveFilters(): Boolean {
        return !searchQuery.isNullOrEmpty() ||
                goals.isNotEmpty() ||
                difficulties.isNotEmpty() ||
                includeEquipment.isNotEmpty() ||
                showOnlyCreatedByMe ||
                duration != null
    }
}
