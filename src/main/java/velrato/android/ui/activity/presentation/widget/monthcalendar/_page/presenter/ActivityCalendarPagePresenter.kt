package velrato.android.ui.activity.presentation.widget.monthcalendar._page.presenter

import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import velrato.android.ui.activity.presentation.widget.monthcalendar.ActivityCalendarPagerAdapter
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.model.ActivityCalendarDayItemRepository
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.model.MonthCalendarItem
import javax.inject.Inject

/**
 * One month page of the activity calendar: loads the month's activities (done or not, exercises and
 * classes) into the day cells, and hands a clicked day to the page and the pager's listener.
 */
class ActivityCalendarPagePresenter @Inject constructor() : Presenter() {

    interface View {
        val setup: MonthCalendarSetup?
        var selectedDate: Timestamp
        val listener: ActivityCalendarPagerAdapter.Listener?
        fun updateItems(items: List<MonthCalendarItem>)
    }

    @Inject
    lateinit var bus: ActivityCalendarPageBus

    @Inject
    lateinit var repository: ActivityCalendarDayItemRepository

    @Inject
    lateinit var userDetails: UserDetails

    /** Set last by the page, once its day cells are built; the month's items are then loaded. */
    var view: View? = null
        set(value) {
            field = value
            value?.let { loadItems(it) }
        }

    /** Cleared in onPause so that only the resumed page reacts to day clicks. */
    val subscriptions = CompositeSubscription()

    fun onResume() {
        subscriptions.add(bus.subscribeOnUi(ActivityCalendarPageBus.timestampSubject) { day: Timestamp ->
            val view = view ?: return@subscribeOnUi
            view.selectedDate = day
            view.listener?.onDateSelected(day)
        })
        view?.let { loadItems(it) }
    }

    private fun loadItems(view: View) {
        val month = view.selectedDate
        val query = SqlQueryBuilder()
            .select(ActivityTable.eventIdColumn, ActivityTable.timestampColumn, ActivityTable.doneColumn)
            .from(ActivityTable.tableName)
            .where(ActivityTable.userIdColumn).equalTo(userDetails.userId)
            .and(ActivityTable.timestampColumn).gtEquals(month.startOfMonth().toMillis())
            .and(ActivityTable.timestampColumn).lessThan(month.endOfMonth().toMillis() + 1)
            .build()
        presenterScope.launch {
            val items = repository.select(query)
            this@ActivityCalendarPagePresenter.view?.updateItems(items)
        }
    }
}
