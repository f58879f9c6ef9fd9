package velrato.android.virtuagym.presentation.screen.workout.history.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem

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
) : ListItem {

    /** The compact row by default; a list of one shows it full size. */
    @get:JvmName("currentViewType")
    @set:JvmName("changeViewType")
    var viewType: Int = VIEW_TYPE_COMPACT

    override val uniqueId: Long
        get() = planInstanceId

    override fun getViewType(): Int = viewType

    companion object {
        const val VIEW_TYPE_COMPACT = 3
        const val VIEW_TYPE_FULL_SIZE = 4
    }
}
