/*
 * Header row for one day of the diary, with the header view type, a constant id and value equality
 * over its timestamp and display flags.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp

class DiaryHeaderItem(
    override val timestamp: Timestamp,
) : DiaryDayItem {
    override fun getViewType(): Int {
        return DiaryViewType.HEADER
    }

    override var isFullGrid = true

    /** The header of the day the diary opened on is shown expanded. */
    var isExpanded = false
    private var isNewAdded = false

    /**
     * Every header reports id 0, so the id alone does not tell two day headers apart.
     */
    override val uniqueId: Long get() {
        return 0L
    }

    override fun isNewlyAdded(): Boolean {
        return isNewAdded
    }

    override fun clearNewlyAdded() {
        isNewAdded = false
    }

    override fun toString(): String {
        return "DiaryHeaderItem(timestamp=$timestamp, isFullGrid=$isFullGrid, isNewAdded=$isNewAdded)"
    }

    /**
     * isExpanded is left out, so headers differing only in expansion compare equal; hashCode uses
     * the same three fields to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiaryHeaderItem) return false

        if (timestamp != other.timestamp) return false
        if (isFullGrid != other.isFullGrid) return false
        if (isNewAdded != other.isNewAdded) return false

        return true
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + isFullGrid.hashCode()
        result = 31 * result + isNewAdded.hashCode()
        return result
    }
}
