/*
 * Describes a diary row that marks a month boundary, with a fixed id and view type. Its
 * newly-added flag starts false unless set, and it can only be cleared.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.unit.Timestamp

/**
 * Class to help dividing diary activity items per month
 */
data class DiaryMonthDividerItem(
    override val timestamp: Timestamp,
    override var isFullGrid: Boolean = true,
    private var isNewAdded: Boolean = false
) : DiaryDayItem {

    /**
     * Every divider reports the same id, 0, whatever its timestamp.
     */
    override val uniqueId: Long
        get() = 0L

    override fun getViewType(): Int {
        return DiaryViewType.MONTH_DIVIDER
    }

    override fun isNewlyAdded() = isNewAdded

    override fun clearNewlyAdded() {
        isNewAdded = false
    }
}
