package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.presentation.adapter.ListItem

/**
 * The footer row that closes the diary list after its last day.
 */
class DiaryCalenderEndItem : ListItem {
    override val uniqueId: Long
        get() = DiaryViewType.FOOTER.toLong()

    override fun getViewType(): Int = DiaryViewType.FOOTER
}
