/*
 * Holds one video workout as a diary row: display data such as name, thumbnail, calories and
 * duration, plus the ids that link the row to its video and its logged activity. One value,
 * videoActivityLocalId, backs uniqueId, activityLocalId and videoWorkoutLocalId. Equality and
 * hashing cover every constructor value and the isFullGrid and isNewAdded flags, but not
 * isHighlighted. It implements Serializable, so writing it out also needs each field's type to be
 * serializable.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import java.io.Serializable

class DiaryVideoWorkoutItem(
    val contentType: VideoWorkoutContentType,
    val hasMenuActions: Boolean,
    override val timestamp: Timestamp,
    val thumbUrl: String?,
    val name: String,
    private val isDone: Boolean,
    val calories: Int,
    val duration: Duration,
    val videoId: Long,
    val videoActivityLocalId: Long,
    val hasHeartRateSession: Boolean,
) : DiaryDayItem, DoableDiaryItem, Serializable {
    override var isFullGrid: Boolean = true

    private var isNewAdded: Boolean = false

    /** Marks the video workout that the last change in the diary added. */
    var isHighlighted: Boolean = false

    /**
     * Both aliases return videoActivityLocalId, so the activity id and the video workout id are
     * the same number for this item.
     */
    val activityLocalId: Long get() = videoActivityLocalId
    val videoWorkoutLocalId: Long get() = videoActivityLocalId

    /** A video workout recorded with a heart-rate session stays on its day. */
    val cannotBeMoved: Boolean get() = hasHeartRateSession

    override fun getViewType(): Int = DiaryViewType.VIEW_TYPE_VIDEO_WORKOUT

    /**
     * Unlike the steps row's fixed 0, each video row gets its own id from its local activity id.
     */
    override val uniqueId: Long get() = videoActivityLocalId

    override fun isDone(): Boolean = isDone

    override fun isNewlyAdded() = isNewAdded

    override fun clearNewlyAdded() {
        isNewAdded = false
    }

    /**
     * Compares field by field and returns false at the first difference. Because isFullGrid and
     * isNewAdded are included, the same workout with a different grid flag compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiaryVideoWorkoutItem) return false
        if (contentType != other.contentType) return false
        if (hasMenuActions != other.hasMenuActions) return false
        if (timestamp != other.timestamp) return false
        if (thumbUrl != other.thumbUrl) return false
        if (name != other.name) return false
        if (isDone != other.isDone) return false
        if (calories != other.calories) return false
        if (duration != other.duration) return false
        if (videoId != other.videoId) return false
        if (videoActivityLocalId != other.videoActivityLocalId) return false
        if (isFullGrid != other.isFullGrid) return false
        if (isNewAdded != other.isNewAdded) return false
        if (hasHeartRateSession != other.hasHeartRateSession) return false

        return true
    }

    /**
     * Hashes the same thirteen values that equals compares, multiplying by 31 at each step, so
     * equal items always hash alike. A null thumbUrl adds 0.
     */
    override fun hashCode(): Int {
        var result = contentType.hashCode()
        result = 31 * result + hasMenuActions.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (thumbUrl?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + isDone.hashCode()
        result = 31 * result + calories
        result = 31 * result + duration.hashCode()
        result = 31 * result + videoId.hashCode()
        result = 31 * result + videoActivityLocalId.hashCode()
        result = 31 * result + isFullGrid.hashCode()
        result = 31 * result + isNewAdded.hashCode()
        result = 31 * result + hasHeartRateSession.hashCode()
        return result
    }

    /**
     * Prints the private isDone and isNewAdded values too, but not isHighlighted.
     */
    override fun toString(): String =
        "DiaryVideoWorkoutItem(contentType=$contentType, hasMenuActions=$hasMenuActions, timestamp=$timestamp, " +
            "thumbUrl=$thumbUrl, name=$name, isDone=$isDone, calories=$calories, duration=$duration, " +
            "videoId=$videoId, videoActivityLocalId=$videoActivityLocalId, isFullGrid=$isFullGrid, " +
            "isNewAdded=$isNewAdded, hasHeartRateSession=$hasHeartRateSession)"
}
