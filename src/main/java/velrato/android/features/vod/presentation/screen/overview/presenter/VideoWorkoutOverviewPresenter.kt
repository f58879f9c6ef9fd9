/*
 * Drives the video workout overview screen for one content type, on-demand or club videos. After
 * attachView it either shows a disabled state or sets up the category, equipment and intensity
 * filter options on the IO dispatcher and then loads content. The shared `filter` decides what is
 * loaded: when any part of it is set, one paged grid of matching videos is shown; otherwise rows
 * of collections are shown. Each filter sheet writes the user's choice back into `filter` and into
 * the option list the sheet opens with next time, reloads, and sends tap and apply analytics.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.common.data.Language
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem.DurationOption
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.features.vod.R
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutClubFilterInteractor
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType.CLUB_VIDEO
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType.VOD_VIDEO
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutFilter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutRetrieveInteractor
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutVodFilterInteractor
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.features.vod.presentation.widget.videocollection.model.VideoOnDemandCollectionItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.math.max

/**
 * Collaborators are field-injected, so they are only usable after injection has run, before
 * attachView.
 */
class VideoWorkoutOverviewPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var proNavigator: IProNavigator

    @Inject
    lateinit var navigatorVideoWorkout: NavigatorVideoWorkout

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var videoWorkoutInteractor: VideoWorkoutRetrieveInteractor

    @Inject
    lateinit var videoWorkoutVodFilterInteractor: VideoWorkoutVodFilterInteractor

    @Inject
    lateinit var videoWorkoutClubFilterInteractor: VideoWorkoutClubFilterInteractor

    /**
     * Set by attachView; almost every method reads `view.config`, so attachView must come before
     * any other call.
     */
    lateinit var view: View

    /**
     * Holds the last collections returned by getCollections and is overwritten on each collections
     * load.
     */
    private var videoCollections = listOf<VideoOnDemandCollectionItem>()

    // Filter Options
    lateinit var categoryOptions: List<BottomSheetFilterOptionItem>
    /**
     * Assigned by setupIntensityFilter and replaced by the list returned from the intensity sheet.
     */
    private lateinit var intensityOptions: List<BottomSheetFilterOptionItem>
    /**
     * Built on the first onDurationFilterClicked and kept afterwards, so the sheet reopens with
     * the previous choice.
     */
    private lateinit var durationOptions: ArrayList<BottomSheetDurationFilterOptionItem>
    /**
     * Replaced rather than mutated: setupEquipmentFilter and setEquipmentItems each store a new
     * setup. It starts with no options.
     */
    var equipmentFilterSetup = EquipmentFilterSetup(EquipmentFilterSetup.SelectionType.MULTIPLE, emptyList())

    /**
     * Holds every active selection and the search query; loadVideos uses its emptiness to pick
     * between grid and collections.
     */
    val filter = VideoWorkoutFilter()
    /**
     * The pending debounced search, so a newer query can cancel a load that has not started yet.
     */
    private var searchJob: Job? = null

    interface View {
        val config: VideoWorkoutOverviewActivity.Config
        fun showNoResults()
        fun hideLoader()
        fun showCollectionsView()
        fun hideCollectionsView()
        fun setSearchQuery(searchQuery: String)
        fun showCollections(collections: List<VideoOnDemandCollectionItem>)
        fun showVideoList(videos: List<VideoWorkoutListItem>)
        fun appendVideos(videos: List<VideoWorkoutListItem>)
        fun showPage(position: Int, videos: List<VideoWorkoutListItem>)
        fun showFilterBar()
        fun hideFilterBar()
        fun hideSearchBar()
        fun showVideoGrid()
        fun hideVideoGrid()
        fun showEmptyState()
        fun showDisabledState()
        fun showFilterControls()
        fun showCategoryFilterButton()
        fun showEquipmentFilterButton()
        fun showIntensityFilterButton()
        fun setCategoryFilterItems(categories: List<BottomSheetFilterOptionItem>)
        fun setIntensityFilterLabels(title: Int, info: Int, intensities: List<BottomSheetFilterOptionItem>)
        fun setEquipmentItems(items: ArrayList<FilterEquipmentItem>)
        fun setDurationFilter(duration: BottomSheetDurationFilterOptionItem?)
        fun setEquipmentFilter(equipmentFilterSetup: EquipmentFilterSetup)
        fun dismissFilterSheet()
        fun closeKeyboard()
        fun setFocusOnSearchWidget()
        fun hideNoContent()
        fun showNoFilterResults()
        fun showNoSearchResults()
        fun showCategoryPicker(
            options: List<BottomSheetFilterOptionItem>,
            onApply: (List<BottomSheetFilterOptionItem>) -> Unit
        )
        fun showIntensityFilterSheet(
            options: List<BottomSheetFilterOptionItem>,
            title: Int,
            onApply: (List<BottomSheetFilterOptionItem>) -> Unit
        )
        fun showDurationFilterSheet(
            options: ArrayList<BottomSheetFilterOptionItem>,
            onApply: (List<BottomSheetFilterOptionItem>) -> Unit
        )
    }

    /**
     * The list position is passed straight through as the page number, with 10 videos per page.
     */
    fun onLoadNextCollectionPage(collection: VideoOnDemandCollectionItem, position: Int) {
        presenterScope.launch {
            loadCollectionPage(itemsPerPage = 10, page = position, collection = collection)
        }
    }

    /**
     * Fetches with the search query applied and appends the page below the videos already shown.
     */
    fun onLoadNextFilteredPage(page: Int) {
        presenterScope.launch {
            view.appendVideos(fetchVideoWorkoutList(filter, true, 10, page))
        }
    }

    /**
     * The query is stored at once, but loading waits 200 ms. For example, typing "a" and then "b"
     * 100 ms later cancels the first job, so only one load runs, 200 ms after "b".
     */
    fun onSearchQueryChanged(searchQuery: String?) {
        filter.searchQuery = searchQuery
        searchJob?.cancel()
        searchJob = presenterScope.launch {
            // debounce filtering
            delay(200)
            loadVideos()
        }
    }

    fun attachView(view: View) {
        this.view = view
        // Stop early when video workouts are not available for this content type
        val isDisabled = when(view.config.videoWorkoutDataType){
            VOD_VIDEO -> {
                userDetails.isClubMember() && !clubFeatures.isFitnessOnDemandEnabled()
            }
            CLUB_VIDEO -> {
                !clubFeatures.isVideoWorkoutsEnabled()
            }
        }
        // Returns before any loading is launched, so the filter option lists stay unset in this
        // state.
        if (isDisabled) {
            view.hideCollectionsView()
            view.hideVideoGrid()
            view.hideLoader()
            view.hideFilterBar()
            view.hideSearchBar()
            view.showDisabledState()
            return
        }

        presenterScope.launch {
            loadInitialContent()
        }
    }

    fun reloadData() {
        presenterScope.launch {
            loadVideos()
        }
    }

    /**
     * Builds the content id from the current selections as comma-joined keys. For example, two
     * selected categories with keys "a" and "b" give "a,b". For duration, the option with itemId 0
     * is the "all" entry and is skipped. A name not in the list gives null, and a null or empty id
     * is left out of the event.
     */
    fun sendFilterAnalytics(contentName: String, actionType: AnalyticsEvent) {
        val type = view.config.videoWorkoutDataType.type
        val contentId = when(contentName) {
            "category" -> {
                categoryOptions
                    .filter { it.isSelected }
                    .joinToString(",", transform = { it.key })
            }
            "level" -> {
                intensityOptions
                    .filter { it.isSelected }
                    .joinToString(",", transform = { it.key })
            }
            "equipment" -> {
                equipmentFilterSetup.options
                    .filter { it.selected }
                    .joinToString(",", transform = { it.key })
            }
            "duration" -> {
                durationOptions.firstOrNull { it.selected && it.itemId != 0L }?.name
            }
            else -> null
        }

        val data = AnalyticsParameterBuilder(null).apply {
            put(AnalyticsParameterEvent.FILTER, "video_workout")
            put(AnalyticsParameterEvent.CONTENT_NAME, contentName)
            put(AnalyticsParameterEvent.CONTENT_TYPE, type)
            if (!contentId.isNullOrEmpty()) {
                put(AnalyticsParameterEvent.CONTENT_ID, contentId)
            }
        }
        analyticsInteractor.track(actionType, data)
    }

    /**
     * Filters are set up first so that categories preselected from the config are already in
     * `filter` when the first load runs.
     */
    private suspend fun loadInitialContent() {
        setupFilters()
        loadVideos()
    }

    /**
     * renderFilters runs only after all three setups have finished, back in the launching
     * coroutine's context.
     */
    private suspend fun setupFilters() {
        // These calls run on the IO dispatcher; their view calls go back to the main thread.
        withContext(Dispatchers.IO) {
            setupCategoryFilters()
            setupEquipmentFilter()
            setupIntensityFilter()
        }
        renderFilters()
    }

    /**
     * Categories named in the screen config are preselected by matching each resource id against
     * the option's uniqueId. For example, a config naming one of three options selects only that
     * one, and `filter.categories` holds it. A config naming all three clears them all, so no
     * category filter is applied.
     */
    private suspend fun setupCategoryFilters() {
        categoryOptions = fetchCategoryOptions()
        if (view.config.categories != null) {
            categoryOptions.forEach {
                it.isSelected = view.config.categories!!.any { category -> category.nameResId.toLong() == it.uniqueId }
            }
        }

        // This runs before the single-category branch below, so for one category the filter is
        // first set to an empty list and then replaced.
        clearIfAllSelected(categoryOptions)
        filter.categories = categoryOptions.filter { it.isSelected }

        when {
            // A single category is always applied
            categoryOptions.size == 1 -> {
                filter.categories = listOf(categoryOptions.first())
            }
            // Only offer the category filter when there is a choice
            categoryOptions.size >= 2 -> {
                 withContext(Dispatchers.Main) { view.showCategoryFilterButton() }
            }
        }
    }

    /**
     * The equipment list comes from the interactor for the screen's content type. The button
     * appears only when there are at least two items to choose from.
     */
    private suspend fun setupEquipmentFilter() {
        val equipmentList = when(view.config.videoWorkoutDataType){
            VOD_VIDEO -> {
                videoWorkoutVodFilterInteractor.retrieveEquipmentItems()
            }
            CLUB_VIDEO -> {
                videoWorkoutClubFilterInteractor.getEquipmentItems()
            }
        }
        equipmentFilterSetup = EquipmentFilterSetup(EquipmentFilterSetup.SelectionType.MULTIPLE, equipmentList)
        if (equipmentList.size >= 2) {
            withContext(Dispatchers.Main) { view.showEquipmentFilterButton() }
        }
    }

    /**
     * Uses the same rule as equipment: the intensity button is shown only for two or more options.
     */
    private suspend fun setupIntensityFilter() {
        intensityOptions = when (view.config.videoWorkoutDataType) {
            VOD_VIDEO -> {
                videoWorkoutVodFilterInteractor.getOptions(VideoWorkoutVodFilterInteractor.Type.INTENSITY)
            }
            CLUB_VIDEO -> {
                videoWorkoutClubFilterInteractor.getIntensityOptions()
            }
        }

        if (intensityOptions.size >= 2) {
            withContext(Dispatchers.Main) { view.showIntensityFilterButton() }
        }
    }

    /**
     * Passes the filter's current selections, not the full option lists, so the controls start
     * with what is already applied.
     */
    private fun renderFilters() {
        view.setCategoryFilterItems(filter.categories)
        val (intensityTitle, intensityInfo) = when(view.config.videoWorkoutDataType){
            VOD_VIDEO -> {
                Pair(
                    R.string.video_on_demand_level_filter,
                    R.string.video_on_demand_level_info
                )
            }
            CLUB_VIDEO -> {
               Pair(
                   R.string.video_workouts_level_filter,
                   R.string.workout_type_fitness_club_video_workout_info
               )
            }
        }
        view.setIntensityFilterLabels(intensityTitle, intensityInfo, filter.intensities)
        view.setEquipmentItems(equipmentFilterSetup.getSelectedItems())
        view.setDurationFilter(filter.duration)
        view.showFilterControls()
    }

    /**
     * Picks the category source for the screen's content type; the on-demand source is keyed by
     * Type.CATEGORY.
     */
    private suspend fun fetchCategoryOptions(): List<BottomSheetFilterOptionItem> {
        return when(view.config.videoWorkoutDataType){
            VOD_VIDEO -> {
                videoWorkoutVodFilterInteractor.getOptions(VideoWorkoutVodFilterInteractor.Type.CATEGORY)
            }
            CLUB_VIDEO -> {
                videoWorkoutClubFilterInteractor.getCategoryOptions()
            }
        }
    }

    /**
     * Treats "everything selected" as "nothing filtered". For example, 3 of 3 selected become 0
     * selected, while 2 of 3 stay as they are. An empty list is left alone.
     */
    private fun clearIfAllSelected(options: List<BottomSheetFilterOptionItem>) {
        if (options.isNotEmpty() && options.all { it.isSelected }) {
            options.forEach { it.isSelected = false }
        }
    }

    /**
     * Clearing comes first, so selecting all categories yields an empty filter. The options are
     * stored so the picker reopens with this choice, and analytics run last so the content id
     * reflects the new selection.
     */
    fun applyCategoryFilter(options: List<BottomSheetFilterOptionItem>) {
        clearIfAllSelected(options)
        filter.categories = options.filter { it.isSelected }
        categoryOptions = options
        reloadData()
        sendFilterAnalytics("category", AnalyticsEvent.ACTION_FILTER_APPLY)
    }

    fun onCategoryFilterClicked() {
        // The apply callback runs later, when the user confirms the picker, whereas the tap
        // analytics below are sent right away.
        view.showCategoryPicker(categoryOptions) {
            applyCategoryFilter(it)
        }
        sendFilterAnalytics("category", AnalyticsEvent.ACTION_FILTER_TAP)
    }

    /**
     * Only the sheet title differs between the two content types.
     */
    fun onIntensityFilterClicked() {
        val title = when(view.config.videoWorkoutDataType){
            VOD_VIDEO -> {
                R.string.video_on_demand_intensity_filter_title
            }
            CLUB_VIDEO -> {
                R.string.video_workouts_intensity_filter_title
            }
        }
        // Follows the same steps as applyCategoryFilter: clear when all are selected, store the
        // selection and the options, reload, then track.
        view.showIntensityFilterSheet(intensityOptions, title) {
            clearIfAllSelected(it)
            filter.intensities = it.filter { intensity -> intensity.isSelected }
            intensityOptions = it
            reloadData()
            sendFilterAnalytics("level", AnalyticsEvent.ACTION_FILTER_APPLY)
        }
        sendFilterAnalytics("level", AnalyticsEvent.ACTION_FILTER_TAP)
    }

    fun onDurationFilterClicked() {
        // The labels are always taken from the on-demand interactor's resource retriever, whatever
        // the content type.
        if (!::durationOptions.isInitialized) {
            val durationUnit = videoWorkoutVodFilterInteractor.resourceRetriever
                .getMinutesAbbreviation()
                .lowercase(Language.getAppLocale())

            // A null entry stands for "all". The others are bounded in minutes; a null bound means
            // the range is open on that side.
            val ranges = listOf(
                null,
                DurationOption.MinutesRange(null, 20),
                DurationOption.MinutesRange(20, 40),
                DurationOption.MinutesRange(40, null)
            )
            // If the abbreviation is "min", the labels come out as "< 20 min", "20 - 40 min" and
            // "> 40 min".
            durationOptions = ranges.mapIndexed { index, range ->
                val label = if (range == null) {
                    videoWorkoutVodFilterInteractor.resourceRetriever.getString(R.string.filter_by_duration_all)
                } else {
                    with(range) {
                        if (minMinutes == null) {
                            "< $maxMinutes $durationUnit"
                        } else if (maxMinutes == null) {
                            "> $minMinutes $durationUnit"
                        } else {
                            "$minMinutes - $maxMinutes $durationUnit"
                        }
                    }
                }
                // The itemId equals the list index, so index 0 is the "all" entry that
                // sendFilterAnalytics skips. Only that entry starts selected.
                BottomSheetDurationFilterOptionItem(
                    itemId = index.toLong(),
                    name = label,
                    duration = DurationOption(range),
                    selected = index == 0
                )
            }.toCollection(java.util.ArrayList())
        }

        view.showDurationFilterSheet(durationOptions.map { it.filterOptionItem } as ArrayList<BottomSheetFilterOptionItem>) { filterOptions ->
            val selectedIndex = filterOptions.indexOfFirst { it.isSelected }
            val correctIndex = max(0, selectedIndex)
            // Exactly one option at most stays selected. For example, picking index 2 selects the
            // 20 to 40 range and stores it in `filter.duration`. Picking index 0 deselects every
            // option, including "all", and clears the duration.
            durationOptions.forEachIndexed { index, option ->
                if (correctIndex == index) {
                    if (correctIndex == 0) {
                        option.selected = false
                        filter.duration = null
                    } else {
                        option.selected = true
                        filter.duration = option
                    }
                } else {
                    option.selected = false
                }
            }
            reloadData()
            sendFilterAnalytics("duration", AnalyticsEvent.ACTION_FILTER_APPLY)
        }
        sendFilterAnalytics("duration", AnalyticsEvent.ACTION_FILTER_TAP)
    }

    /**
     * Rebuilds the equipment setup on IO from freshly fetched items, marked from
     * `filter.equipmentIds`. The view and the tap analytics then read the rebuilt setup.
     */
    fun onEquipmentFilterClicked(){
        presenterScope.launch {
            withContext(Dispatchers.IO){
                when(view.config.videoWorkoutDataType){
                    VOD_VIDEO -> videoWorkoutVodFilterInteractor.prepareEquipmentFilter(this@VideoWorkoutOverviewPresenter)
                    CLUB_VIDEO -> videoWorkoutClubFilterInteractor.prepareEquipmentFilter(this@VideoWorkoutOverviewPresenter)
                }
            }
            view.setEquipmentFilter(equipmentFilterSetup)
            sendFilterAnalytics("equipment", AnalyticsEvent.ACTION_FILTER_TAP)
        }
    }

    fun openVideoDetail(video: VideoWorkoutListItem) {
        // The sheet is dismissed before navigating, so it is not left open behind the detail
        // screen.
        view.dismissFilterSheet()
        navigatorVideoWorkout.openDetail(
            VideoWorkoutDetailActivity.Config(
                videoId = video.id,
                contentType = video.contentType,
                planned = view.config.isActive,
                fullScreenEnabled = view.config.isFlagged,
                date = view.config.selectedDay
            )
        )
    }

    /**
     * Shows one of two modes. A filtered search loads page 1 into the grid; further pages come
     * from onLoadNextFilteredPage.
     */
    private suspend fun loadVideos() {
        // If any filters are active, only show a list of video list items
        if (!filter.isEmpty()) {
            val list = fetchVideoWorkoutList(filter, true, 10, 1)
            // When a filtered search finds nothing, the collections and grid are hidden, but the
            // filter bar is not hidden here, so the filters stay reachable.
            if (list.isNotEmpty()) {
                view.apply {
                    showFilterBar()
                    hideCollectionsView()
                    showVideoGrid()
                    showVideoList(list)
                    hideLoader()
                }
            } else {
                view.apply {
                    hideCollectionsView()
                    hideVideoGrid()
                    hideLoader()
                    showNoResults()
                }
            }
            return
        }

        // Otherwise show a list of collections row by row
        val collections = getCollections()

        // Collections are shown when at least one has videos. Otherwise the screen falls back to
        // the empty state, which also hides the filter and search bars.
        if (collections.any { it.videos.isNotEmpty() }) {
            view.apply {
                showFilterBar()
                hideVideoGrid()
                showCollectionsView()
                showCollections(collections)
                hideLoader()
            }
        } else {
            view.apply {
                hideCollectionsView()
                hideVideoGrid()
                hideLoader()
                hideFilterBar()
                hideSearchBar()
                showEmptyState()
            }
        }
    }

    /**
     * Fetches on IO and stores the result in videoCollections as a side effect before returning
     * it.
     */
    private suspend fun getCollections(): List<VideoOnDemandCollectionItem> {
        return withContext(Dispatchers.IO) {
            videoCollections = videoWorkoutInteractor.getCollections(view.config.videoWorkoutDataType)
            videoCollections
        }
    }

    private suspend fun loadCollectionPage(
        itemsPerPage: Int,
        page: Int,
        collection: VideoOnDemandCollectionItem
    ) {
        // Unlike getCollections, this fetch runs in the caller's context without switching
        // dispatcher.
        val videos = videoWorkoutInteractor.getCollectionVideoWorkouts(collection, itemsPerPage, page)
        view.showPage(page, videos)
    }

    // services

    private suspend fun fetchVideoWorkoutList(
        filter: VideoWorkoutFilter,
        useSearchQuery: Boolean,
        itemsPerPage: Int,
        page: Int
    ): List<VideoWorkoutListItem> {
        // Always queries with the screen's content type. The shown callers all pass useSearchQuery
        // as true and 10 items per page.
        return videoWorkoutInteractor
            .getVideoWorkouts(
                contentType = view.config.videoWorkoutDataType,
                filter = filter,
                useSearchQuery = useSearchQuery,
                itemsPerPage = itemsPerPage,
                page = page
            )
    }

    companion object
}

/**
 * Gives the presenter a fresh equipment filter of the on-demand equipment, the items in its
 * filter's equipment ids chosen.
 */
private suspend fun VideoWorkoutVodFilterInteractor.prepareEquipmentFilter(presenter: VideoWorkoutOverviewPresenter) =
    presenter.setEquipmentItems(retrieveEquipmentItems())

/** The same for the equipment of the club's video workouts. */
private suspend fun VideoWorkoutClubFilterInteractor.prepareEquipmentFilter(presenter: VideoWorkoutOverviewPresenter) =
    presenter.setEquipmentItems(getEquipmentItems())

/**
 * Mutates the given items in place: an item is selected exactly when its key is in
 * `filter.equipmentIds`. For example, with the id "a" and items "a" and "b", only "a" is selected.
 * The presenter then gets a new multiple-selection setup.
 */
private fun VideoWorkoutOverviewPresenter.setEquipmentItems(items: List<FilterEquipmentItem>) {
    items.forEach { it.selected = it.key in filter.equipmentIds }
    equipmentFilterSetup = EquipmentFilterSetup(EquipmentFilterSetup.SelectionType.MULTIPLE, items)
}
