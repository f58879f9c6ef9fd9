package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint

class DiaryGpsPathActivityItem(
    val isManual: Boolean,
    override val timestamp: Timestamp,
    val name: String?,
    val timeOffset: Long,
    val gpsPathId: String?,
    private val done: Boolean,
    val isEditable: Boolean,
    val gpsPathPoints: List<GpsPathPoint>,
    val isLocked: Boolean,
) : DiaryDayItem, DoableDiaryItem {
    /**
     * Starts true, so a new item spans the full grid until setFullGrid is called; isFullGrid
     * reports this same flag.
     */
    private var isSelected: Boolean = true
    private var isNew: Boolean = false

    override fun getViewType(): Int {
        return DiaryViewType.GPS_PATH_ACTIVITY
    }

    override var isFullGrid: Boolean
        get() = isSelected
        set(fullGrid) {
            isSelected = fullGrid
        }

    override fun isNewlyAdded(): Boolean {
        return isNew
    }

    override fun clearNewlyAdded() {
        isNew = false
    }

    override val uniqueId: Long get() {
        // The id is made from the digits of the GPS path id after the first ten;
        // without a usable path id the view type is used instead.
        return try {
            // Any failure here (null id, fewer than eleven digits, or a digit run too long for a
            // Long) falls back to the view type, so such items share one id.
            requireNotNull(gpsPathId).filter(Char::isDigit).substring(10).toLong()
        } catch (throwable: Throwable) {
            getViewType().toLong()
        }
    }

    override fun isDone(): Boolean {
        return done
    }
}
