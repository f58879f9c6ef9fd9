/*
 * Holds the message for a day with no events, linked to that day's header row; its view type is 2.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model.item

import velrato.android.common.presentation.adapter.ListItem

class ScheduleEmptyItem(
    val parentHeaderItem: ScheduleHeaderItem,
    val message: String
) : ListItem {

    override fun getViewType(): Int = 2
    override val uniqueId: Long = 0

}
