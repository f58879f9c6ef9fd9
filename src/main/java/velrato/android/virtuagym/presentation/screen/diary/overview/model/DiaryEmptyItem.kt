package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.presentation.adapter.ListItem

/**
 * The row of a diary day without entries; tapping it lets the user add something to that day.
 */
class DiaryEmptyItem : ListItem {
    override val uniqueId: Long
        get() = DiaryViewType.DEFAULT.toLong()

    override fun getViewType(): Int = DiaryViewType.DEFAULT
}
