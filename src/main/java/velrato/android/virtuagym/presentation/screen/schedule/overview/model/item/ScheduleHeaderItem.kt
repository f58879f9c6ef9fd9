/*
 * Carries a day's title and timestamp for the header row that empty-day items point back to; its
 * view type is 0.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem

class ScheduleHeaderItem(
    val title: String,
    val date: Timestamp
) : ListItem {

    override fun getViewType(): Int = 0
    override val uniqueId: Long = 0

}
