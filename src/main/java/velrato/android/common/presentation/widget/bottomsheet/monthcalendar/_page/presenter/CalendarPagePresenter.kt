/*
 * Holds the state that a calendar page fragment shares with its presenter: the injected day-click
 * bus, the attached view, and a subscription set that the fragment fills in onResume and clears in
 * onPause.
 */
package velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.CalendarPagerAdapter
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageBus
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class CalendarPagePresenter @Inject internal constructor() : Presenter() {

    /**
     * The page fragment implements this, exposing its month setup, its selection setter and the
     * date listener.
     */
    interface View {
        val setup: MonthCalendarSetup?

        fun setSelectedDate(timestamp: Timestamp)

        val listener: CalendarPagerAdapter.Listener?
    }

    @Inject
    lateinit var bus: CalendarPageBus

    var view: View? = null

    val subscriptions = CompositeSubscription()
}
