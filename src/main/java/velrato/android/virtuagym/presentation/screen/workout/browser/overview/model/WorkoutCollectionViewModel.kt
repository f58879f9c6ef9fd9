package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem

/**
 * One row of the workout browser: a titled carousel of workouts (those of one [goal], or the
 * member's own when [goal] is null), at [position] among the rows shown.
 */
class WorkoutCollectionViewModel(
    val id: Long,
    val title: String,
    val workouts: List<WorkoutPreviewListItem>,
    val goal: Goal?,
    val hasCreateButton: Boolean
) {
    var position: Int = 0

    val listItems: List<ListItem>
        get() = workouts
}
