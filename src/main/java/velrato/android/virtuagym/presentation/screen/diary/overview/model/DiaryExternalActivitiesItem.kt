package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * The activities of a day that another application (the [externalOrigin]) logged: their number,
 * the icons of their definitions and, for a single activity, its subtitle and session.
 */
data class DiaryExternalActivitiesItem(
    override val timestamp: Timestamp,
    val activityCount: Int,
    val activityIconUrls: List<String>,
    val subtitle: String?,
    val externalOrigin: ExternalOrigin?,
    val trainingSessionGuid: String?,
    val hasHeartRate: Boolean,
    override var isFullGrid: Boolean = false,
    var isNewAdded: Boolean = false
) : DiaryDayItem, Serializable {

    /** A single activity is summed up under its training session. */
    val externalActivityId: String? get() = trainingSessionGuid

    val count: Int get() = activityCount

    /** True when the item stands for exactly one activity. */
    val isSingleActivity: Boolean get() = activityCount == 1

    /** Items of one day share this id. */
    override val uniqueId: Long
        get() = timestamp.startOfDay().getMillis()

    override fun isNewlyAdded(): Boolean = isNewAdded

    override fun clearNewlyAdded() {
        isNewAdded = false
    }

    override fun getViewType(): Int = DiaryViewType.EXTERNAL_ACTIVITIES
}
