package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

data class DiaryWorkoutItem(
    val hasMenuActions: Boolean,
    override val timestamp: Timestamp,
    val amountOfActivities: Int,
    val amountOfDoneActivities: Int,
    val amountOfExternalActivities: Int,
    val planInstanceLocalId: Long,
    val planInstanceRemoteId: Long,
    val planDayId: Int,
    val planName: String,
    val planThumbId: String,
    val planCurrentDay: Int,
    val planTotalDays: Int,
    val dayName: String?,
    val planDescription: String,
    val trainingSessionGuid: String?,
    val trainingSessionCompleted: Boolean,
    val trainingSessionHasHeartRate: Boolean,
    override var isFullGrid: Boolean,
    var isNewAdded: Boolean,
    val planDefinitionLocalId: Long = 0L
) : DiaryDayItem, DoableDiaryItem, Serializable {

    /**
     * Items with the same local plan instance id share this id.
     */
    override val uniqueId: Long
        get() = planInstanceLocalId
    /**
     * Fixed at construction. With zero activities this is already true (0 >= 0), and a completed
     * training session counts as done even at 2 of 5 activities.
     */
    val allDone: Boolean = amountOfDoneActivities >= amountOfActivities || trainingSessionCompleted

    /** Marks the workout as the one the last change in the diary touched. */
    var isHighlighted: Boolean = false

    /** The days of the plan this workout belongs to. */
    val dayCount: Int
        get() = planTotalDays

    /** Activities synced from outside count as well but are not copied with the workout. */
    val additionalActivityCount: Int
        get() = amountOfExternalActivities

    /** A workout recorded with a heart-rate session stays on its day. */
    val cannotBeMoved: Boolean
        get() = trainingSessionHasHeartRate

    override fun clearNewlyAdded() {
        isNewAdded = false
    }

    override fun isNewlyAdded(): Boolean = isNewAdded

    override fun isDone(): Boolean = allDone

    override fun getViewType(): Int = DiaryViewType.WORKOUT
}
