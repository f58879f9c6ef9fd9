package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem

/**
 * The diary's list (the diary screen and the calendar's day page): one delegate per
 * [DiaryViewType]. Its items are a mutable list, which the screens page and move items in.
 */
class DiaryAdapter(val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<ListItem> = ArrayList()
        private set

    /** The same list as [items], under the name the update runnable reads. */
    val listItems: MutableList<ListItem>
        get() = items

    private val delegates = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(DiaryViewType.DEFAULT, DiaryDayEmptyDelegateAdapter(listener))
        put(DiaryViewType.HEADER, DiaryDayHeaderDelegateAdapter(listener))
        put(DiaryViewType.MONTH_DIVIDER, DiaryMonthDividerDelegateAdapter())
        put(DiaryViewType.WORKOUT, DiaryDayWorkoutDelegateAdapter(listener))
        put(DiaryViewType.EVENT, DiaryDayEventDelegateAdapter(listener))
        put(DiaryViewType.ACTIVITIES, DiaryDayActivitiesDelegateAdapter(listener))
        put(DiaryViewType.GPS_PATH_ACTIVITY, DiaryDayGpsPathDelegateAdapter(listener))
        put(DiaryViewType.EXTERNAL_ACTIVITIES, DiaryDayExternalActivitiesDelegateAdapter(listener))
        put(DiaryViewType.VIDEO_WORKOUT, DiaryDayVideoWorkoutDelegateAdapter(listener))
        put(DiaryViewType.STEPS, DiaryDayStepsDelegateAdapter(listener))
        put(DiaryViewType.HABIT, DiaryHabitDelegateAdapter(listener))
        put(DiaryViewType.FOOTER, DiaryCalendarEndDelegateAdapter())
    }

    fun setItems(items: List<ListItem>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    /**
     * The position of the first day item on the day of [listItem] (or of [listItem] itself when it
     * has no day); 0 when the list holds neither.
     */
    fun findPositionOfTimestamp(listItem: ListItem): Int {
        val day = (listItem as? DiaryDayItem)?.timestamp
        val position = if (day != null) {
            items.indexOfFirst { it is DiaryDayItem && it.timestamp.isSameDay(day) }
        } else {
            items.indexOf(listItem)
        }
        return position.coerceAtLeast(0)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        (delegates[viewType] ?: delegates[DiaryViewType.DEFAULT]).createViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegates[getItemViewType(position)]?.bindViewHolder(holder, items[position])
    }

    /**
     * The taps of the diary's rows. A tap on a row is its item's action ([onItemAction]), a tap on
     * its menu is [onItemClicked]; the screens override what they handle.
     */
    interface Listener {
        fun onItemClicked(item: ListItem)

        fun onItemLongClicked(item: ListItem) {}

        fun onItemAction(item: ListItem) = onItemClicked(item)

        fun onItemClick(item: ListItem) = onItemAction(item)

        fun onActivityClicked(item: ListItem) = onItemAction(item)

        fun onEventClicked(item: ListItem) = onItemAction(item)

        fun onExternalActivitiesClicked(item: ListItem) = onItemAction(item)

        fun onStepsItemClicked(item: ListItem) = onItemAction(item)

        fun onHabitClicked(item: ListItem) = onItemAction(item)

        fun onAddHabitClicked(item: ListItem) = onItemAction(item)

        fun onMenuClick(item: ListItem) = onItemClicked(item)

        fun onMenuClicked(item: ListItem) = onItemClicked(item)

        fun showDropdownActionsMenu(item: ListItem) = onItemClicked(item)

        fun onEmptyDayClicked() {}
    }
}
