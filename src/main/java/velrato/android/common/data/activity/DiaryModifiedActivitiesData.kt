package velrato.android.common.data.activity

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * What was changed in the diary (the day, the kind of item and which one), handed to the diary
 * so that it opens on that day and marks the changed items.
 */
class DiaryModifiedActivitiesData @JvmOverloads constructor(
    val timestamp: Timestamp,
    val diaryViewType: Int = DiaryViewType.DEFAULT,
    val amountOfActivities: Int = 0,
    val activityId: Any? = null,
    val activityName: String? = null,
    val flow: Flow? = null,
    val planInstanceRemoteId: Long? = null,
    val planInstanceLocalId: Long? = null,
    val isPlanScheduled: Boolean = false,
    val source: String? = null,
    val eventId: Any? = null,
    val planDefinitionLocalId: Long? = null,
    val videoWorkoutLocalId: Long? = null,
) : Serializable {

    /** The same data, for the start of the period that a booked or cancelled event opens. */
    constructor(
        timePeriodStart: Timestamp,
        diaryViewType: Int,
        activityId: Any?,
        activityName: String?,
        flow: Flow?,
    ) : this(timePeriodStart, diaryViewType, 0, activityId, activityName, flow, eventId = activityId)

    /** The kind of diary item that was changed. */
    val itemType: Int
        get() = diaryViewType
}
