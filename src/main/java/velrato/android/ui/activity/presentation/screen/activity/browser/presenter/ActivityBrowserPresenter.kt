package velrato.android.ui.activity.presentation.screen.activity.browser.presenter

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.Subscriptions
import velrato.android.activity_core.domain.db.activitydefinition.ActivityQueryBuilder
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemRepository
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserModel
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserView
import javax.inject.Inject

/**
 * Lists the activity definitions that match the search and filters of [model] and the options the
 * browser was opened with, a page of [PAGE_SIZE] at a time, and keeps the user's selection.
 */
class ActivityBrowserPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var browserModel: ActivityBrowserModel

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var filterEquipmentItemRepository: ActivityFilterEquipmentItemRepository

    lateinit var view: ActivityBrowserView

    val model: ActivityBrowserModel get() = browserModel

    /** The loads in flight; cleared when the screen pauses, so no result arrives in the background. */
    val subscriptionHandler = CompositeSubscription()

    var equipmentFilterSetup: EquipmentFilterSetup? = null

    var bottomSheetFilterOptions: List<BottomSheetFilterOptionItem> = emptyList()

    /** The items picked, in the order picked. */
    val mSelectedActivities = mutableListOf<ActivityBrowserItem>()

    /** Every item of the last search; the list shows them a page at a time. */
    private var allItems: List<ActivityBrowserItem> = emptyList()

    private var fetchJob: Job? = null

    /** Searches again with the current query and filters and shows the first page. */
    fun fetchActivities() {
        fetchJob?.cancel()
        // The query the browser was opened with is the first search, and shows in the search bar.
        if (model.searchQuery == null) view.getSearchQuery()?.let { model.searchQuery = it; view.setSearchQuery(it) }
        val query = model.searchQuery.orEmpty()
        val equipment = setOf(model.equipmentCode)
        val muscleGroups = listOfNotNull(model.muscleGroupId)
        val criteria = ActivityBrowserItemRepository.Criteria(
            difficulties = model.difficultyFilter.map { it.id },
            gpsTrackableOnly = view.isGpsTrackableOnly(),
            cardioOnly = view.isCardioOnly(),
            cardioWithDistanceOnly = view.isCardioFilterEnabled(),
            strengthWithWeightsOnly = view.isStrengthWithWeightsOnly(),
            adlOnly = view.isAdlOnly(),
            adlExcluded = view.isAdlExcluded(),
            clubId = view.getClubId()
        )
        view.showLoader()
        track(scope.launch {
            val items = model.itemRepository.getItems(query, equipment, muscleGroups, false, false, criteria)
            // The selection survives a new search: items picked before are shown picked again.
            val selectedIds = mSelectedActivities.map { it.activityDefinitionId }.toSet()
            items.forEach { if (it.activityDefinitionId in selectedIds) it.select() }
            allItems = items
            view.hideLoader()
            if (items.isEmpty()) {
                view.hideList()
                view.showNoContent()
            } else {
                view.clearSelection()
                view.refreshList()
            }
            view.showActivities(items.take(PAGE_SIZE))
        }.also { fetchJob = it })
    }

    /** Appends page [pageIndex] (counted from 1) of the last search; a page past the end adds nothing. */
    fun loadNextPage(pageIndex: Int) {
        val from = (pageIndex - 1) * PAGE_SIZE
        if (pageIndex < 2 || from >= allItems.size) return
        view.showSearchResults(allItems.subList(from, minOf(from + PAGE_SIZE, allItems.size)))
    }

    /**
     * Marks the definitions the browser was opened with as picked, and shows the count on the
     * action button, which shows only while something is picked.
     */
    fun fetchSelectionCounterData() {
        if (mSelectedActivities.isEmpty()) {
            view.getSelectedDefinitionIds().forEach { id ->
                mSelectedActivities.add(ActivityBrowserItem(id.toLong(), null, null, null, null, false).apply { select() })
            }
        }
        updateSelectionCounter()
    }

    fun selectActivityItem(item: ActivityBrowserItem) {
        item.select()
        if (mSelectedActivities.none { it.activityDefinitionId == item.activityDefinitionId }) {
            mSelectedActivities.add(item)
        }
        updateSelectionCounter()
    }

    fun deselectActivityItem(item: ActivityBrowserItem) {
        item.deselect()
        mSelectedActivities.removeAll { it.activityDefinitionId == item.activityDefinitionId }
        updateSelectionCounter()
    }

    /** Hands the picked definitions back to the caller, for the date and users on the flow config. */
    fun confirmSelection() {
        if (mSelectedActivities.isEmpty()) return
        val ids = mSelectedActivities.map { it.activityDefinitionId }
        view.returnResult(ActivityBrowserResult(selection = ActivityBrowserResult.Selection(view.flowConfig, ids)))
    }

    /** Loads the equipment that the definitions use and opens the equipment filter on it, the current one picked. */
    fun fetchEquipmentFilterOptions() {
        track(scope.launch {
            val builder = ActivityQueryBuilder(ActivityQueryBuilder.ResultType.EQUIPMENT_LIST_ACTIVITY_DEFINITION)
            builder.excludeDeletionStatus = true
            val options = filterEquipmentItemRepository.findEquipmentList(builder)
            options.forEach { it.selected = it.key == model.equipmentCode }
            val setup = EquipmentFilterSetup(EquipmentFilterSetup.SelectionType.SINGLE, options)
            equipmentFilterSetup = setup
            view.showEquipmentFilter(setup)
            trackFilterEvent("equipment", AnalyticsEvent.ACTION_FILTER_TAP)
        })
    }

    /** Opens the level filter with one option a level, the levels filtered on picked. */
    fun fetchDifficultyFilterOptions() {
        val options = Difficulty.entries.map {
            BottomSheetFilterOptionItem(it.id.toLong(), resourceRetriever.getString(it.titleResId), null, it in model.difficultyFilter)
        }
        bottomSheetFilterOptions = options
        view.showFilterOptions(options)
        trackFilterEvent("level", AnalyticsEvent.ACTION_FILTER_TAP)
    }

    /** Reports a tap on, or the applying of, the [filter] ("muscle", "equipment" or "level") with what it holds. */
    fun trackFilterEvent(filter: String, event: AnalyticsEvent) {
        val contentId = when (filter) {
            "muscle" -> model.muscleGroupId
            "equipment" -> model.equipmentCode
            "level" -> model.difficultyFilter.joinToString(",") { it.id.toString() }
            else -> null
        }
        val parameters = AnalyticsParameterBuilder(null)
            .add(AnalyticsParameterEvent.FILTER, "activity")
            .add(AnalyticsParameterEvent.CONTENT_NAME, filter)
        if (!contentId.isNullOrEmpty()) {
            parameters.add(AnalyticsParameterEvent.CONTENT_ID, contentId)
        }
        analyticsInteractor.logEvent(event, parameters)
    }

    private fun updateSelectionCounter() {
        view.showMessageResId(mSelectedActivities.size)
        if (mSelectedActivities.isEmpty()) view.hideActionButtons() else view.showEmptyState()
    }

    private fun track(job: Job) {
        subscriptionHandler.add(Subscriptions.create { job.cancel() })
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
