package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp

import java.io.Serializable

data class DiaryActivitiesItem(val hasMenuActions: Boolean,
                               override val timestamp: Timestamp,
                               val amountOfActivities: Int,
                               val amountOfDoneActivities: Int,
                               val amountOfExternalActivities: Int,
                               val thumbs: List<String>,
                               val activityName: String?,
                               val trainingSessionGuid: String?,
                               val trainingSessionCompleted: Boolean,
                               val trainingSessionHasHeartRate: Boolean,
                               var hasUpdatedData: Boolean,
                               override var isFullGrid: Boolean,
                               var isNewAdded: Boolean,
                               val source: String? = null) : DiaryDayItem, DoableDiaryItem, Serializable {

    // Built from the digits of the training session guid; falls back to the view type
    override val uniqueId: Long get() {
        // Drops the first 10 digits, so a guid with 14 digits yields the value of its last 4.
        // Fewer than 10 digits makes substring throw, and too many overflows toLong. Both cases,
        // and a null guid, fall back to the view type, so such items share one id.
        return try {
            trainingSessionGuid?.filter {
                it.isDigit()
            }?.substring(10)?.toLong() ?: getViewType().toLong()
        } catch (e: Throwable) {
            getViewType().toLong()
        }

    }

    /** Set when the last change came from this item's source, or from another one. */
    var isHighlighted: Boolean = false
    var isOtherSourceModified: Boolean = false

    /** Activities synced from outside count as well but are not copied with the item. */
    val additionalActivityCount: Int
        get() = amountOfExternalActivities

    /** Activities recorded with a heart-rate session stay on their day. */
    val cannotBeMoved: Boolean
        get() = trainingSessionHasHeartRate

    override fun isNewlyAdded(): Boolean {
        return isNewAdded
    }

    override fun clearNewlyAdded() {
        isNewAdded = false
    }

    /**
     * Computed once at construction from the constructor values, so later changes to the item do
     * not update it. With 0 activities it is always true, and 3 done of 3 counts as done.
     */
    private val isDone: Boolean = amountOfDoneActivities >= amountOfActivities || trainingSessionCompleted

    override fun isDone(): Boolean = isDone

    override fun getViewType(): Int {
        return DiaryViewType.ACTIVITIES
    }
}
