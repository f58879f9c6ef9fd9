/*
 * Wraps one day's step count and step goal as a diary row whose done state is the count reaching
 * the goal. Equality and hashing cover every constructor value plus the mutable isFullGrid and
 * isNewAdded flags, so changing either flag changes equality.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp

class DiaryStepsItem(
    override val timestamp: Timestamp,
    val steps: Int,
    val externalOrigin: ExternalOrigin?,
    val stepsGoal: Int,
) : DiaryDayItem, DoableDiaryItem {
    override var isFullGrid: Boolean = true

    /**
     * Private, starts false, and is read through isNewlyAdded and by equals, hashCode and
     * toString.
     */
    private var isNewAdded: Boolean = false

    override fun getViewType(): Int = DiaryViewType.VIEW_TYPE_STEPS

    /**
     * Every steps item reports the same id of 0, so this id cannot tell two steps rows apart.
     */
    override val uniqueId: Long get() = 0L

    override fun isNewlyAdded() = isNewAdded
    /**
     * With a goal of 0, any count of 0 or more counts as done: steps 0 and goal 0 give true.
     */
    override fun isDone(): Boolean = steps >= stepsGoal

    /** The day's steps reached a set goal. */
    val goalReached: Boolean
        get() = stepsGoal > 0 && isDone()

    override fun clearNewlyAdded() {
        isNewAdded = false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiaryStepsItem) return false
        if (timestamp != other.timestamp) return false
        if (steps != other.steps) return false
        if (externalOrigin != other.externalOrigin) return false
        if (stepsGoal != other.stepsGoal) return false
        if (isFullGrid != other.isFullGrid) return false
        if (isNewAdded != other.isNewAdded) return false

        return true
    }

    /**
     * Mixes the same seven values that equals compares, each step multiplying by 31, so equal
     * items get equal hashes.
     */
    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + steps
        result = 31 * result + (externalOrigin?.hashCode() ?: 0)
        result = 31 * result + stepsGoal
        result = 31 * result + isFullGrid.hashCode()
        result = 31 * result + isNewAdded.hashCode()
        return result
    }

    override fun toString(): String =
        "DiaryStepsItem(timestamp=$timestamp, steps=$steps, externalOrigin=$externalOrigin, stepsGoal=$stepsGoal, " +
            "isFullGrid=$isFullGrid, isNewAdded=$isNewAdded)"
}
