/*
 * Wraps one ScheduleEvent for the schedule list with an optional link to its day header; its view
 * type is 1.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent

class ScheduleEventItem(
    val parentHeaderItem: ScheduleHeaderItem?,
    val event: ScheduleEvent
) : ListItem {

    override fun getViewType(): Int = 1
    override val uniqueId: Long = 0

}
