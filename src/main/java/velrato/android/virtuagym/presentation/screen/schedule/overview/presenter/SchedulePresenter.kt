/*
 * Drives a gym schedule screen. It either loads a week's event list itself or, when the club has
 * day view enabled, leaves reloading to the view's day pages, and it keeps filter chips, tips and
 * analytics in step with that content. attachView has to run first, because it sets the view, week
 * index and selected day that the other methods read. Filter applies, week changes and event edits
 * all return to the same load or reload paths, and edited events are patched into the interactor's
 * day or week caches.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterInteractor.FilterType
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SchedulePresenter @Inject constructor() : Presenter() {

    lateinit var view: View

    /**
     * Passed to getEventListItemsForWeek; it is seeded from the view in attachView and replaced on
     * each onWeekChanged.
     */
    private var weekIndex: Int = 0
    /**
     * Holds the day selected before the latest change, so notifyDayChanged can measure how far the
     * view moves; reading it before attachView throws.
     */
    lateinit var currentSelectedDay: Timestamp

    @Inject
    lateinit var interactor: ScheduleInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var tipPrefsInteractor: TabTipPrefsInteractor

    @Inject
    lateinit var networkDetector: NetworkDetector

    /**
     * Ends in one of four view states: error when offline or when the load throws, the items, a
     * no-results state when filters are active, or empty when nothing is filtered. Filters are
     * refreshed only in the two middle cases.
     */
    private suspend fun loadWeekViewItems() {
        if (!networkDetector.isConnected()) {
            view.showError()
            return
        }
        try {
            // The loader appears only after the connectivity check, so an offline screen goes
            // straight to the error state without showing it.
            view.showLoading()
            val eventsFilteredBySchedule =
                interactor.getEventListItemsForWeek(getClubId(), weekIndex)

            val listItems = eventsFilteredBySchedule as List<ListItem>
            if (listItems.isNotEmpty()) {
                updateFilters()
                view.showItems(listItems)
            } else if (interactor.filterInteractor.filterModel.hasFilters()) {
                updateFilters()
                view.showNoFilterResults()
            } else {
                view.showEmpty()
            }
        } catch (e: Throwable) {
            // Any failure from the interactor ends in the same error state as being offline.
            view.showError()
        }
    }

    /**
     * In day-view mode the view moves to the new day; otherwise the week list reloads in a
     * coroutine.
     */
    fun onWeekChanged(weekIndex: Int, newSelectedDay: Timestamp) {
        this.weekIndex = weekIndex
        if (clubFeatures.isScheduleDayViewEnabled()) {
            notifyDayChanged(currentSelectedDay, newSelectedDay)
        } else {
            scope.launch {
                loadWeekViewItems()
            }
        }
        // This is set only after notifyDayChanged has read the old value, so the distance is
        // measured from the previous day.
        currentSelectedDay = newSelectedDay
    }

    fun onEventClicked(eventListItem: ScheduleEventItem) {
        // Takes the display name of the schedule-category option whose key equals the event's
        // scheduleId; it is null when the category or a matching option is absent.
        val scheduleName = interactor.getSelectedFirstFilterOptions()[FilterType.SCHEDULE_CATEGORY]
            ?.firstOrNull { it.key == eventListItem.event.scheduleId }?.name
        navigator.showEventDetailProd(
            scheduleEvent = eventListItem.event,
            clubId = getClubId(),
            scheduleName = scheduleName
        )
    }

    fun onFilterClicked(filterType: FilterType) {
        val options = interactor.getSelectedFirstFilterOptions()[filterType].orEmpty()
        // The tap is tracked with the selection as stored before the sheet opens.
        trackFilterEvent(filterType, AnalyticsEvent.ACTION_FILTER_TAP)
        view.showFilterSheet(
            titleResId = filterType.filterTitleResId,
            selectionType = BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE,
            items = options
        ) { selectedOptions ->
            trackFilterEvent(filterType, AnalyticsEvent.ACTION_FILTER_APPLY)
            // The new selection is stored before updateFilters and the reload, so both read it.
            interactor.setSelectedOptions(
                filterType,
                selectedOptions
            )
            updateFilters()
            scope.launch {
                // Day-view mode lets the view reload its pages, while week mode fetches the week
                // items again.
                if (clubFeatures.isScheduleDayViewEnabled()) view.reloadSuspend()
                else loadWeekViewItems()
            }
        }
    }

    private fun trackFilterEvent(
        filterType: FilterType,
        event: AnalyticsEvent
    ) {
        // Selected option keys are comma-joined, e.g. keys a and b become "a,b".
        val selectedKeys = interactor
            .getSelectedFirstFilterOptions()[filterType]
            .orEmpty()
            .filter { it.isSelected }
            .joinToString(",") { it.key }

        analyticsInteractor.trackEvent(
            event = event,
            parameters = AnalyticsParameterBuilder().apply {
                add(AnalyticsParameterEvent.FILTER, "schedule")
                add(AnalyticsParameterEvent.CONTENT_NAME, filterType.technicalValue)
                // When nothing is selected, the content id parameter is left out entirely.
                if (selectedKeys.isNotBlank()) {
                    add(AnalyticsParameterEvent.CONTENT_ID, selectedKeys)
                }
            }
        )
    }

    /**
     * Always pushes the current options to the view. For users who are not staff, it also shows
     * the filter tip when the tip preference is on, no filters are active and the schedule
     * category has more than one option. For example, two categories with no filter show the tip,
     * while one category does not.
     */
    fun updateFilters() {
        val filters = interactor.getSelectedFirstFilterOptions()
        // A missing category counts as no tip.
        val showTip = filters[FilterType.SCHEDULE_CATEGORY]?.size?.let { it > 1 } ?: false
        view.showFilters(filters)
        if (userDetails.isStaffMember()) {
            return
        }

        if (tipPrefsInteractor.scheduleFilterTipEnabled &&
            !interactor.filterInteractor.filterModel.hasFilters() &&
            showTip
        ) {
            view.showFilterTip()
        }
    }

    /**
     * Uses the club id given by the view, falling back to the user's club.
     */
    fun getClubId(): Long {
        // A view club id of 0 or below counts as unset, e.g. 0 falls back to the user's club.
        return view.clubIdValue.takeIf { it > 0 } ?: userDetails.getClubId()
    }

    /**
     * Copies the week index and selected day from the view, sets staff mode, shows tips, then
     * starts the initial load.
     */
    fun attachView(view: View) {
        this.view = view
        weekIndex = view.weekIndex
        currentSelectedDay = view.selectedDay
        // Staff mode applies only to staff at clubs whose schedule is not flexible; the staff tip
        // follows the same condition plus its own preference.
        view.setStaffMode(userDetails.isStaffMember() &&
                !clubFeatures.isFlexibleSchedule())
        if (userDetails.isStaffMember() &&
            !clubFeatures.isFlexibleSchedule()
        ) {
            if (tipPrefsInteractor.staffScheduleTipEnabled) view.showStaffTip()
        }
        if (clubFeatures.isScheduleDayViewEnabled()) {
            view.showClubFeatures()
        }
        scope.launch {
            // Filter options start loading at once and run alongside the week items; in day-view
            // mode only the filters load.
            val loadFilters = async {
                interactor.filterInteractor.loadFilterOptions(
                    userID = 0L,
                    newFilterModel = this@SchedulePresenter.view.filterModel
                )
            }
            if (clubFeatures.isScheduleDayViewEnabled().not()) {
                // The coroutine suspends here until the week items are done, while loadFilters
                // keeps running.
                async { loadWeekViewItems() }.await()
            }
            loadFilters.await()
            // Runs after both loads, so the chips reflect the loaded options, and
            // onInitialLoadComplete comes last.
            updateFilters()
            this@SchedulePresenter.view.onInitialLoadComplete()
        }
    }

    /**
     * A day is picked (week pager or date picker): a loader left from the last selection goes,
     * as the list or the day page is moved to the new day at once.
     */
    fun onSelectedDayChanging() {
        // Only the loader is hidden here; moving the content is left to the view.
        view.setLoadingVisible(false)
    }

    fun notifyDayChanged(
        oldSelectedDay: Timestamp,
        newSelectedDay: Timestamp
    ) {
        // shouldAnimate is true when daysBetween returns 2 or less, e.g. a result of 1 animates
        // and 3 jumps.
        val diff = oldSelectedDay.daysBetween(newSelectedDay)
        view.showDayAt(newSelectedDay, diff <= 2)
    }

    /**
     * Replaces the cached copy of the given event and refreshes the view.
     */
    fun updateCachedEvent(updatedEvent: ScheduleEvent) {
        val isDayViewSupported = clubFeatures.isScheduleDayViewEnabled()
        val startTime = System.currentTimeMillis()
        if(isDayViewSupported) {
            // The day cache is keyed by the event's start day at midnight in millis, so only the
            // list cached under that day is searched.
            val keyValue = updatedEvent.eventStart.withTime(0,0,0).getMillis()
            val events = interactor.dayEventsCache[keyValue].orEmpty()
                .map { event ->
                    if (updatedEvent.eventId == event.eventId) updatedEvent
                    else event
            }
            // When no list exists for the key, an empty list is stored under it.
            interactor.dayEventsCache[keyValue] = events
            Logger.log("Updateing cache time: ${System.currentTimeMillis() - startTime}ms")
            scope.launch {
                view.reloadSuspend()
            }
        } else {
            // Scans each week's day map for the first day holding the event id, replaces the event
            // there and stops; if nothing matches, the caches stay unchanged but the view is still
            // notified.
            for (dayEventsMap in interactor.weekEventsCache.values) {
                val matchingDay = dayEventsMap
                    .entries
                    .firstOrNull { (_, events) ->
                        events.any { it.eventId == updatedEvent.eventId }
                    }
                if (matchingDay != null) {
                    val (day, events) = matchingDay
                    dayEventsMap[day] = events.map {
                        if (updatedEvent.eventId == it.eventId) updatedEvent else it
                    }
                    break
                }
            }
            Logger.log("Updateing cache time: ${System.currentTimeMillis() - startTime}ms")
            view.onEventUpdated(updatedEvent)
        }
    }
    companion object {
        const val placeholderId = 0
    }


    /**
     * The contract the presenter drives; attachView and getClubId read clubIdValue, filterModel,
     * selectedDay and weekIndex from it.
     */
    interface View {
        fun showLoading()
        fun showItems(items: List<ListItem>)
        fun clearContent()
        fun showError()
        fun showEmpty()
        fun showFilterSheet(
            titleResId: Int,
            selectionType: BottomSheetFilterOptionAdapter.SelectionType,
            items: List<BottomSheetFilterOptionItem>,
            onApply: (List<BottomSheetFilterOptionItem>) -> Unit
        )
        fun showFilters(filters: LinkedHashMap<FilterType, List<BottomSheetFilterOptionItem>>)
        fun showFilterTip()
        val clubIdValue: Long
        val filterModel: ScheduleFilterModel?
        val selectedDay: Timestamp
        fun showStaffTip()
        fun showNoFilterResults()
        fun setStaffMode(isStaffMode: Boolean)
        suspend fun reloadSuspend()
        fun onInitialLoadComplete()
        fun showDayAt(timestamp: Timestamp, shouldAnimate: Boolean)
        val weekIndex: Int
        fun setSelectedDay(newDay: Timestamp)
        fun showClubFeatures()
        fun onEventUpdated(event: ScheduleEvent)
        fun setLoadingVisible(isVisible: Boolean)
        fun scrollEventListToCurrentSelectedDay(smooth: Boolean)
        fun showDatePicker()
    }
}
