/*
 * Marks the end of a week in the schedule list, holds no data, and has view type 3.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem

class ScheduleWeekEndItem : ListItem {

    override fun getViewType(): Int = 3
    override val uniqueId: Long = 0

}
