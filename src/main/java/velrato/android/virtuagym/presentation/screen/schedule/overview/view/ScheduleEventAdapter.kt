package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/**
 * The schedule list: day headers, events, empty days and the end-of-week row, each drawn by its
 * delegate under the view type its item gives.
 */
class ScheduleEventAdapter(
    eventItemListener: ScheduleEventItemViewHolder.EventItemListener,
    weekItemListener: ScheduleWeekEndItemDeletegateAdapter.ViewHolder.WeekEndItemListener,
) : MultiViewTypeAdapter() {

    private val delegates = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(0, ScheduleHeaderItemDeletegateAdapter())
        put(1, ScheduleEventItemDeletegateAdapter(eventItemListener))
        put(2, ScheduleEmptyDayItemDeletegateAdapter())
        put(3, ScheduleWeekEndItemDeletegateAdapter(weekItemListener))
    }

    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> = delegates
}
