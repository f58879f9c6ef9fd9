/*
 * Turns fetched schedule events into list items for the week view and results for the day view.
 * Raw events are cached per week page position and per day start, and filterInteractor.filterModel
 * is applied on every read, so changing a filter needs no refetch. setSelectedOptions writes a
 * sheet's choices into the filter options, the model and the preferences, which the next list
 * build then reflects; getSelectedFirstFilterOptions orders the filter types for display.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.capitalize
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEmptyItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleHeaderItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleWeekEndItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.presenter.ScheduleDayPresenter

import javax.inject.Inject

class ScheduleInteractor @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var dateFormatter: DateFormatter
    @Inject
    lateinit var filterInteractor: ScheduleFilterInteractor
    @Inject
    lateinit var scheduleRetrieveInteractor: ScheduleRetrieveInteractor

    /**
     * Keyed by week page position; each value maps the seven day starts to that day's unfiltered
     * events. Nothing here evicts entries.
     */
    val weekEventsCache = mutableMapOf<Int, MutableMap<Timestamp, List<ScheduleEvent>>>()
    /**
     * Keyed by the day's midnight in millis; holds unfiltered events.
     */
    val dayEventsCache = mutableMapOf<Long, List<ScheduleEvent>>()

    fun applyFilters(events: List<ScheduleEvent>): List<ScheduleEvent> {
        return if (filterInteractor.filterModel.hasFilters()) {
            // Categories combine with AND and ids within one category with OR; an empty category
            // lets every event through. For example, instructor filter [7] and activity filter [3,
            // 4] keep an event taught by 7 whose activity is 4.
            events.fold(mutableListOf<ScheduleEvent>()) { acc, event ->
                val filterModel = filterInteractor.filterModel
                // Event types are compared with the event's scheduleId.
                val isEventTypeMatching = filterModel.eventTypes.isEmpty() || filterModel.eventTypes.contains(event.scheduleId)
                if (!isEventTypeMatching) return@fold acc
                if (filterModel.instructorMemberIds.isNotEmpty()) {
                    val instructorIds = event.instructors.map { it.instructorId }
                    val isInstructorMatching = filterModel.instructorMemberIds.any { instructorIds.contains(it) }
                    if (!isInstructorMatching) return@fold acc
                }
                if (filterModel.activityIds.isNotEmpty()) {
                    val activityId = event.activityDefinition?.remoteId
                    // An event without an activity definition fails any activity filter.
                    if (activityId == null || !filterModel.activityIds.contains(activityId)) return@fold acc
                }
                if (filterModel.locationIds.isNotEmpty()) {
                    val locationId = event.classLocationId
                    // Location ids are stored as strings on the event and compared after toLong; a
                    // null or empty id fails the filter.
                    if (locationId.isNullOrEmpty() || !filterModel.locationIds.contains(locationId.toLong())) return@fold acc
                }
                acc.add(event)
                acc
            }
        } else {
            events
        }
    }

    suspend fun getEventListItemsForWeek(clubMatId: Long, weekPagePosition: Int): List<ListItem> {
        val events = getEventsForWeek(clubMatId, weekPagePosition)
        // Days keep their order because both getEventsForWeek and mapValues build
        // insertion-ordered maps, so headers run from the first day of the week onward.
        return events.mapValues { applyFilters(it.value) }.let {
            val weekItems = mutableListOf<ListItem>()
            // If filtering leaves the whole week empty, the result is an empty list with no
            // headers and no week-end item; otherwise all seven days get a header.
            if (it.flatMap { it.value }.isNotEmpty()) {
                it.forEach { (date, eventsOnDate) ->
                    val title = when {
                        date.isYesterday() -> resourceRetriever.getString(R.string.yesterday)
                        date.isToday() -> resourceRetriever.getString(R.string.today)
                        date.isTomorrow() -> resourceRetriever.getString(R.string.tomorrow)
                        else -> {
                            val dayOfWeek = dateFormatter.format(date, DateFormatter.DateFormat._THURSDAY, false)
                            val formattedDate = dateFormatter.format(date, DateFormatter.DateFormat._1_JAN, false)
                            dayOfWeek.capitalize() + ", " + formattedDate
                        }
                    }
                    val header = ScheduleHeaderItem(title, date)
                    weekItems.add(header)
                    if (eventsOnDate.isNotEmpty()) {
                        eventsOnDate.forEach { event ->
                            weekItems.add(ScheduleEventItem(header, event))
                        }
                    } else {
                        // The empty text tells a day emptied by filters apart from a day with no
                        // events.
                        val emptyText = resourceRetriever.getString(
                            if (filterInteractor.filterModel.hasFilters()) R.string.schedule_filter_empty_day else R.string.schedule_empty_day
                        )
                        weekItems.add(ScheduleEmptyItem(header, emptyText))
                    }
                }
            }
            if (weekItems.isNotEmpty()) {
                weekItems.add(ScheduleWeekEndItem())
            }
            weekItems
        }
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun getEventResultsForDay(clubMatId: Long, date: Timestamp): ScheduleDayPresenter.EventDayResults {
        // Any time on the same day maps to the same key, so the day is fetched once.
        val cacheKey = date.withTime(0, 0, 0).getMillis()
        if (dayEventsCache[cacheKey] == null) {
            try {
                // A failed fetch is swallowed and nothing is cached, so the day shows no events
                // and the next call tries again.
                dayEventsCache[cacheKey] = scheduleRetrieveInteractor.getEventsInRange(clubMatId, date, date)
            } catch (_: Throwable) { }
        }
        val events = applyFilters(dayEventsCache[cacheKey].orEmpty())
        // Day items carry no header, unlike the week items.
        val eventItems = events.map { ScheduleEventItem(null, it) }
        return ScheduleDayPresenter.EventDayResults(ArrayList(eventItems), filterInteractor.filterModel)
    }

    /**
     * Gets all events for the week given by the provided week number; the returned Map always
     * holds events for the view exactly 7 days; days where there are no events will have an empty list of events.
     */
    private suspend fun getEventsForWeek(clubMatId: Long, weekPagePosition: Int): Map<Timestamp, List<ScheduleEvent>> {
        var events = weekEventsCache[weekPagePosition]
        if (events == null) {
            events = mutableMapOf()
            // The week is found by offsetting weekPagePosition * 7 days, e.g. position 2 gives
            // inDays(14); each day start is then the week start plus i * 86400 seconds.
            val weekTimestamp = Timestamp.Factory.inDays(weekPagePosition * 7)
            val weekStartSeconds = weekTimestamp.startOfWeek().startOfDay().seconds()
            // An exception from the fetch propagates and leaves the cache untouched.
            val eventsForWeek = retrieveEventsForWeek(clubMatId, weekTimestamp)
            for (i in 0..6) {
                val date = Timestamp.Factory.fromSeconds(weekStartSeconds + i * 86400)
                // Keys here and in retrieveEventsForWeek use the same slashed format, so lookups
                // line up; a day missing from the fetch gets an empty list.
                val formattedDate = dateFormatter.format(date, DateFormatter.DateFormat._1970_01_01_SLASHED, false)
                events[date] = eventsForWeek[formattedDate] ?: listOf()
            }
            weekEventsCache[weekPagePosition] = events
        }
        return weekEventsCache[weekPagePosition] ?: mapOf()
    }

    fun getSelectedFirstFilterOptions(): LinkedHashMap<ScheduleFilterInteractor.FilterType, List<BottomSheetFilterOptionItem>> {
        val (filterOptionsWithSelections, filterOptionsWithoutSelections) = filterInteractor.filterOptions.entries
            .partition { (_, options) -> options.any { it.isSelected } }
        val sortedFilterOptions = filterOptionsWithSelections + filterOptionsWithoutSelections
        return sortedFilterOptions.associateTo(linkedMapOf()) { it.key to it.value }
    }

    /**
     * Applies what a filter sheet hands back: the options flagged selected become the selection of
     * that filter type, in the options and in the filter model, and are stored for the signed-in
     * user so that the next start reads them back (loadFilterOptions).
     */
    fun setSelectedOptions(filterType: ScheduleFilterInteractor.FilterType, selectedOptions: List<BottomSheetFilterOptionItem>) {
        val selected = selectedOptions.filter { it.isSelected }
        val selectedKeys = selected.map { it.key }.toSet()
        // Matching is by key: every stored option of this type not among the selected keys is
        // unselected.
        filterInteractor.filterOptions[filterType]?.forEach { it.isSelected = it.key in selectedKeys }
        val filterModel = filterInteractor.filterModel
        val ids = selected.map { it.uniqueId }
        // The user id is passed where buildPrefKey takes its club id, so saved filters are per
        // user.
        val userId = filterInteractor.userDetails.getUserId().toLong()
        when (filterType) {
            ScheduleFilterInteractor.FilterType.SCHEDULE_CATEGORY -> {
                filterModel.eventTypes = selectedKeys.toList()
                // Categories are saved as their string keys directly, since saveFilterIds only
                // takes Long ids.
                VelratoAppBase.prefs.putStringSet(ScheduleFilterPrefsInteractor.buildPrefKey(userId, "event_types"), selectedKeys)
            }
            ScheduleFilterInteractor.FilterType.ACTIVITY -> {
                filterModel.activityIds = ids
                ScheduleFilterPrefsInteractor.saveFilterIds(userId, "activity_ids", ids)
            }
            ScheduleFilterInteractor.FilterType.INSTRUCTOR -> {
                filterModel.instructorMemberIds = ids
                ScheduleFilterPrefsInteractor.saveFilterIds(userId, "instructor_member_ids", ids)
            }
            ScheduleFilterInteractor.FilterType.LOCATION -> {
                filterModel.locationIds = ids
                ScheduleFilterPrefsInteractor.saveFilterIds(userId, "location_ids", ids)
            }
        }
    }

    private suspend fun retrieveEventsForWeek(clubMatId: Long, timestamp: Timestamp): Map<String, List<ScheduleEvent>> {
        // Groups events by date, formatted as in DateFormat._1970_01_01_SLASHED
        val days = mutableMapOf<String, List<ScheduleEvent>>()
        // Fetches from start to end of the week containing timestamp in one call.
        val events = scheduleRetrieveInteractor.getEventsInRange(clubMatId, timestamp.startOfWeek(), timestamp.endOfWeek())
        events.forEach {
            val date = dateFormatter.format(it.eventStart, DateFormatter.DateFormat._1970_01_01_SLASHED, false)
            val eventsForDate = days[date]
            // Each event is appended, so a day's list keeps the fetch order.
            days[date] = eventsForDate.orEmpty().plus(it)
        }
        return days
    }
}
