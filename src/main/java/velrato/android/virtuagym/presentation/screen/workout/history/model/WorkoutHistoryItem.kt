package velrato.android.virtuagym.presentation.screen.workout.history.model

import velrato.android.common.data.unit.Timestamp

/**
 * One scheduled workout (plan instance) in the workout history: its title and image, the days it
 * runs, and how many of its activities are done out of the total.
 */
data class WorkoutHistoryItem(
    val planInstanceId: Long,
    val planDefinitionId: Long,
    val title: String,
    val imageUrl: String?,
    val startTime: Timestamp,
    val endTime: Timestamp,
    val total: Int,
    val done: Int,
)
