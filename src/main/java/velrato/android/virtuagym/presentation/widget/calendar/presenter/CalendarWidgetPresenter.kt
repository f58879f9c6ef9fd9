/*
 * Drives the calendar widget: it keeps the current day, gives the View a title, the day and its
 * diary data, then fetches week indicator states through the interactor in a coroutine and passes
 * them to the View. setView must be called before any load or calendar method, because view is
 * lateinit and is read without a check. refreshData, goToDay and showDay all lead into loadDay,
 * the only place currentDay changes. The isLoading flag drops any request made while a load is
 * still running.
 */
package velrato.android.virtuagym.presentation.widget.calendar.presenter

import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.calendar.model.CalendarWidgetInteractor
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import velrato.virtuagym.client.android.R
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CalendarWidgetPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var prefs: VelratoPrefs

    private lateinit var view: View

    /**
     * Guards loadDay. It is cleared on both the normal and the failure path, so a thrown error
     * does not leave later loads blocked.
     */
    var isLoading = false

    @Inject
    lateinit var calendarWidgetInteractor: CalendarWidgetInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var navigator: Navigator

    /**
     * Starts at the current moment, so goToDay ignores today until another day has been loaded.
     */
    private var currentDay: Timestamp = Timestamp.now()

    /** The day the widget shows. */
    val selectedDay: Timestamp
        get() = currentDay

    interface View {
        fun updateTodayMenuIcon(selectedDay: Timestamp)
        fun setWidgetTitle(dayTitle: String)
        fun showDay(timestamp: Timestamp)
        fun updateDayData(timestamp: Timestamp, modifiedActivities: DiaryModifiedActivitiesData?)
        fun setWeekDayIndicators(mapClubsAndBookingStates: Map<Long, WeekPagerDayView.WeekDayIndicatorState>)
        fun showMonthCalendar()
        fun dismissMonthCalendar()
    }

    fun setView(view: View) {
        this.view = view
    }

    /** Reloads the day, also when it is the day already shown (after a resume or a diary change). */
    fun refreshData(timestamp: Timestamp, modifiedActivities: DiaryModifiedActivitiesData?) {
        loadDay(timestamp, modifiedActivities)
    }

    /** Moves to another day; the pagers report the day they show, which is skipped. */
    fun goToDay(timestamp: Timestamp) {
        if (!timestamp.isSameDay(currentDay)) {
            loadDay(timestamp, null)
        }
    }

    /** The plus button opens the diary on the selected day, to add to it. */
    fun openDiary() = navigator.openDiary(selectedDay)

    fun showMonthCalendar() = view.showMonthCalendar()

    fun dismissMonthCalendar() = view.dismissMonthCalendar()

    fun loadDay(timestamp: Timestamp, modifiedActivities: DiaryModifiedActivitiesData?) {
        // A request that arrives during a load is dropped, not queued, and its day is never shown.
        if (isLoading) return
        scope.launch {
            isLoading = true
            try {
                // currentDay is set before any View call, so selectedDay and openDiary already see
                // the new day while the week data is still loading.
                currentDay = timestamp
                view.setWidgetTitle(getTitle(timestamp))
                view.showDay(timestamp)
                view.updateDayData(timestamp, modifiedActivities)
                // Fetches the whole week from startOfWeek to endOfWeek, while the day-level View
                // updates above have already been made.
                val weekDayIndicatorStates = async {
                    calendarWidgetInteractor.getWeekDayIndicatorStates(timestamp.startOfWeek, timestamp.endOfWeek)
                }
                // If the indicators fail, updateTodayMenuIcon is skipped but the flow still
                // reaches isLoading = false. The outer catch only covers failures in the title or
                // day updates.
                try {
                    view.setWeekDayIndicators(weekDayIndicatorStates.await())
                    view.updateTodayMenuIcon(currentDay)
                } catch (err: Throwable) {
                    // Failures while showing the week indicators are ignored
                }
                isLoading = false
            } catch (err: Throwable) {
                isLoading = false
                return@launch
            }
        }
    }

    fun showDay(timestamp: Timestamp) {
        loadDay(timestamp, null)
    }

    /**
     * Only today, yesterday and tomorrow get named strings. For example, a day two days ahead
     * falls through to the formatter using the _1_JANUARY format.
     */
    private fun getTitle(timestamp: Timestamp): String {
        return when {
            timestamp.isToday -> resourceRetriever.getString(R.string.today)
            timestamp.isYesterday -> resourceRetriever.getString(R.string.yesterday)
            timestamp.isTomorrow -> resourceRetriever.getString(R.string.tomorrow)
            else -> dateFormatter.format(
                timestamp,
                DateFormatter.DateFormat._1_JANUARY,
                true
            )
        }
    }

}
