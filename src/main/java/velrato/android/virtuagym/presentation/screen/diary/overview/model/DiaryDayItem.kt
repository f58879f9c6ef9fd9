package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem

/**
 * One item of a diary day: it belongs to the day of [timestamp], takes a full or a half row
 * ([isFullGrid]), and slides in once after it was newly added.
 */
interface DiaryDayItem : ListItem {
    val timestamp: Timestamp
    var isFullGrid: Boolean

    fun isNewlyAdded(): Boolean

    fun clearNewlyAdded()
}
