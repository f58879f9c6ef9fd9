/*
 * Runs a screen of video workouts that a presenter drives. The activity builds a search bar,
 * filter chips, a paged vertical list and a scroll view of collection widgets, then hands itself
 * to the presenter, which calls back through the View methods to switch states and fill content.
 * User actions are forwarded to the presenter: typing, chip taps, list and video clicks, reaching
 * the next page and "show all" in a collection. Some handlers also write straight into
 * presenter.filter and then call reloadData. Injection must run before any listener can reach the
 * presenter, and attachView runs last so every view it drives already exists.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.video_on_demand.R
import com.android.video_on_demand.databinding.ActivityVideoWorkoutOverviewBinding
import velrato.android.activity_core.domain.model.activitydefinition.ActivityCategory
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.hideKeyboard
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.features.vod.injection.component.VideoWorkoutActivityComponent
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.presenter.VideoWorkoutOverviewPresenter
import velrato.android.features.vod.presentation.widget.videocollection.model.VideoOnDemandCollectionItem
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget
import java.io.Serializable
import javax.inject.Inject

class VideoWorkoutOverviewActivity : BaseActivity(), VideoWorkoutOverviewPresenter.View {

    companion object {
        /**
         * Only a result that carries this request code together with RESULT_OK makes
         * onActivityResult pass the data up and close this screen.
         */
        private const val ACTIVITY_REQUEST_CODE_VOD_DETAIL = 36
    }

    @Inject
    lateinit var presenter: VideoWorkoutOverviewPresenter
    /**
     * Created in onCreate once the list has its layout manager; showVideoList resets it so page
     * counting starts over for each fresh list.
     */
    private var paginationHandler: RecyclerViewPaginationHandler? = null

    /**
     * Inflated on first access, which is setContentView in onCreate; the unsynchronized lazy mode
     * relies on every access coming from the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityVideoWorkoutOverviewBinding.inflate(layoutInflater)
    }

    /**
     * Assigned in onCreate before attachView, so presenter callbacks that touch the list find it
     * ready; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var workoutAdapter: VideoWorkoutAdapter

    /**
     * Launch parameters passed in the intent extra; as a Serializable, every property value must
     * itself be serializable when the intent is written, or writing fails.
     */
    class Config(
        val videoWorkoutDataType: VideoWorkoutContentType,
        val name: String?,
        val categories: List<ActivityCategory>?,
        val selectedDay: Timestamp,
        val isFlagged: Boolean
    ) : Serializable {

        /**
         * Set to true for every instance and not a constructor parameter, so no caller can change
         * it.
         */
        val isActive: Boolean = true

        /**
         * Shorter form for launches without a category list: categories become null and isFlagged
         * false.
         */
        constructor(
            videoWorkoutDataType: VideoWorkoutContentType,
            name: String?,
            selectedDay: Timestamp
        ) : this(
            videoWorkoutDataType = videoWorkoutDataType,
            name = name,
            categories = null,
            selectedDay = selectedDay,
            isFlagged = false
        )
    }

    /**
     * Read on first access; a missing extra or one of another type makes the cast throw, so every
     * launch must supply a Config under this key.
     */
    override val config: Config by lazy {
        intent.getSerializableExtra("extra_flow_data") as Config
    }

    /**
     * One fragment instance serves the category, duration and intensity sheets; each showing
     * replaces its title, items and listener through setup.
     */
    private val filterOptionFragment = BottomSheetFilterOptionFragment()
    /**
     * Kept for the activity's lifetime; setEquipmentFilter replaces its listener and options
     * before each showing.
     */
    private val equipmentFilterFragment = FilterEquipmentBottomSheetFragment()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A confirmed result from the detail screen is handed on to whoever opened this screen,
        // and this screen closes instead of staying on the stack.
        if (requestCode == ACTIVITY_REQUEST_CODE_VOD_DETAIL && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        } else {
            // Every other result goes to the base class so it still reaches fragments and the
            // default handling.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        (CommonInjector.factory.provideForActivity(VideoWorkoutActivityComponent::class, this) as VideoWorkoutActivityComponent).injectVideoWorkoutOverviewActivity(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)

        binding.toolbar.setTitle(R.string.video_workouts)
        setStatusBarPadding(binding.toolbar)

        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.searchBar.applyCompactLayout()
        binding.searchBar.setHint(R.string.video_workout_search)
        // Every text change, including a null query, goes to the presenter, which decides whether
        // and how to search.
        binding.searchBar.setListener(object : FixedSearchBar.Listener {
            override fun onTextChanged(query: String?) {
                presenter.onSearchQueryChanged(query)
            }
        })

        binding.durationFilterButton.setDefaultStyle()
        // Throttled so that rapid repeated taps do not open several duration sheets at once.
        setThrottledClickListener(binding.durationFilterButton) {
            presenter.onDurationFilterClicked()
        }

        binding.filteredList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // The spacing is converted to pixels and truncated to an Int, since the decoration takes
        // whole pixels.
        val spaceBtwElements = resources.getDimension(R.dimen.spacing_normal).toInt()
        binding.filteredList.addItemDecoration(VerticalSpaceItemDecoration(spaceBtwElements, false))

        // The cast holds because a LinearLayoutManager was set on the list just above.
        val layoutManager = binding.filteredList.layoutManager as LinearLayoutManager
        // The handler watches the list's scroll position through the layout manager and reports
        // the next page number, which is passed to the presenter unchanged.
        paginationHandler = RecyclerViewPaginationHandler(binding.filteredList, layoutManager, 10)
        paginationHandler?.setNextPageListener(object : RecyclerViewPaginationHandler.NextPageListener {
            override fun onNextPage(page: Int) {
                presenter.onLoadNextFilteredPage(page)
            }
        })

        binding.filteredList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the start of a user drag hides the keyboard; settling or programmatic
                // scrolls leave it alone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    presenter.view.closeKeyboard()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // Clicks on list items and clicks inside collection widgets both end in
        // presenter.openVideoDetail.
        workoutAdapter = VideoWorkoutAdapter(VideoWorkoutAdapter.Size.DEFAULT, object : VideoWorkoutViewHolder.Listener {
            override fun onItemClick(item: VideoWorkoutListItem) {
                presenter.openVideoDetail(item)
            }
        })
        binding.filteredList.adapter = workoutAdapter
        applyWindowInsetsTop(binding.filteredList)
        // Any scroll of the collections view moves the filter bar back to its start, so the chips
        // stay aligned while the content moves.
        binding.collectionScrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, _, _, _ ->
            binding.filterBar.scrollTo(0, 0)
        })

        // Last step, so the presenter can call any View method against a fully built layout.
        presenter.attachView(this)
    }

    override fun hideNoContent() {
        hide(binding.noContentView)
    }

    override fun setSearchQuery(query: String) {
        // Posted so the text is set after the search bar has finished its pending layout work
        // rather than in the middle of the current call.
        binding.searchBar.post { binding.searchBar.setText(query) }
    }

    override fun showNoResults() {
        binding.noContentView.setContent(R.drawable.ic_no_data_please, R.string.no_results_found)
        binding.noContentView.showImage()
        binding.noContentView.hideButton()
        binding.noContentView.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        hide(binding.loader)
    }

    override fun hideFilterBar() {
        hide(binding.filterBar)
    }

    override fun hideSearchBar() {
        hide(binding.searchBar)
    }

    /**
     * Copies the adapter's current items into a new list and appends the page, e.g. 10 shown plus
     * 10 received gives a 20-item list, then submits it as one new list instance.
     */
    override fun appendVideos(videos: List<VideoWorkoutListItem>) {
        val currentList = mutableListOf<VideoWorkoutListItem>()
        currentList.addAll(workoutAdapter.currentList)
        currentList.addAll(videos)
        workoutAdapter.submitList(currentList)
    }

    override fun showVideoList(videos: List<VideoWorkoutListItem>) {
        // Resetting first means the next page request after a new list counts from the start
        // instead of continuing the old list's paging.
        paginationHandler?.reset()
        workoutAdapter.submitList(videos)
        // Forces a full rebind even when the submitted list compares equal to the one already
        // shown.
        workoutAdapter.notifyDataSetChanged()
    }

    override fun showCategoryFilterButton() {
        show(binding.categoryFilterButton)
        binding.categoryFilterButton.setDefaultStyle()
        setThrottledClickListener(binding.categoryFilterButton) {
            presenter.onCategoryFilterClicked()
        }
    }

    override fun setCategoryFilterItems(categories: List<BottomSheetFilterOptionItem>) {
        // Label by selection count: none shows the plain category label, one shows that item's
        // name, and three shows "3 " followed by the plural categories string.
        when (categories.size) {
            0 -> {
                binding.categoryFilterButton.setDefaultStyle()
                binding.categoryFilterButton.setText(R.string.category)
            }
            1 -> {
                binding.categoryFilterButton.setSelectedStyle()
                binding.categoryFilterButton.text = categories.first().name
            }
            else -> {
                binding.categoryFilterButton.setSelectedStyle()
                binding.categoryFilterButton.text = "${categories.count()} ${resources.getString(R.string.categories)}"
            }
        }
    }

    override fun showCategoryPicker(
        items: List<BottomSheetFilterOptionItem>,
        onSelected: (List<BottomSheetFilterOptionItem>) -> Unit
    ) {
        // Categories allow several selections, unlike the single-choice duration sheet below.
        showFilterBottomSheet(R.string.filter_categories, BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE, items, onSelected)
    }

    override fun showDurationFilterSheet(
        items: ArrayList<BottomSheetFilterOptionItem>,
        onSelected: (List<BottomSheetFilterOptionItem>) -> Unit
    ) {
        showFilterBottomSheet(R.string.duration, BottomSheetFilterOptionAdapter.SelectionType.SINGLE, items, onSelected)
    }

    override fun setDurationFilter(duration: BottomSheetDurationFilterOptionItem?) {
        // A null item and an item whose duration is null both count as no duration filter and
        // restore the default label.
        if (duration?.duration == null) {
            binding.durationFilterButton.setDefaultStyle()
            binding.durationFilterButton.setText(R.string.time)
        } else {
            binding.durationFilterButton.setSelectedStyle()
            binding.durationFilterButton.text = duration.name
        }
    }

    override fun showIntensityFilterButton() {
        show(binding.intensityFilterButton)
        setThrottledClickListener(binding.intensityFilterButton) {
            presenter.onIntensityFilterClicked()
        }
        binding.intensityFilterButton.setDefaultStyle()
    }

    override fun setIntensityFilterLabels(
        noItemsSelectedText: Int,
        multipleItemsSelectedText: Int,
        intensityFilterItems: List<BottomSheetFilterOptionItem>
    ) {
        // Same counting rule as the category chip, but the caller supplies both strings; for two
        // items it shows "2 " followed by the multipleItemsSelectedText string.
        when (intensityFilterItems.size) {
            0 -> {
                binding.intensityFilterButton.setDefaultStyle()
                binding.intensityFilterButton.setText(noItemsSelectedText)
            }
            1 -> {
                binding.intensityFilterButton.setSelectedStyle()
                binding.intensityFilterButton.text = intensityFilterItems.first().name
            }
            else -> {
                binding.intensityFilterButton.setSelectedStyle()
                binding.intensityFilterButton.text = "${intensityFilterItems.count()} ${resources.getString(multipleItemsSelectedText)}"
            }
        }
    }

    override fun showIntensityFilterSheet(
        items: List<BottomSheetFilterOptionItem>,
        titleResId: Int,
        onSelected: (List<BottomSheetFilterOptionItem>) -> Unit
    ) {
        showFilterBottomSheet(titleResId, BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE, items, onSelected)
    }

    override fun closeKeyboard() {
        hideKeyboard(binding.screenContainer)
    }

    /** On a scroll the search field gives up its focus, so the keyboard does not cover the list. */
    override fun setFocusOnSearchWidget() {
        binding.searchBar.hideKeyboard()
    }

    override fun hideCollectionsView() {
        hide(binding.collectionScrollView)
    }

    override fun showVideoGrid() {
        show(binding.filteredList)
    }

    override fun hideVideoGrid() {
        hide(binding.filteredList)
    }

    override fun showFilterControls() {
        show(binding.filterButtonContainer)

        val filterButtons = listOf(
            binding.categoryFilterButton,
            binding.durationFilterButton,
            binding.equipmentFilterButton,
            binding.intensityFilterButton
        )

        // Ensures that any selected button will have the greatest z-index, so that its rounded corners will go over the others
        for (button in filterButtons) {
            binding.filterButtonContainer.bringChildToFront(button)
        }

        // The first loop leaves the order category, duration, equipment, intensity. With duration
        // and equipment selected, this loop gives category, intensity, duration, equipment, so
        // equipment is drawn on top.
        for (button in filterButtons) {
            // Bringing selected chips to the front of the view, coming over the other chips
            if (!button.isDefaultStyle) {
                binding.filterButtonContainer.bringChildToFront(button)
            }
        }
        // Returns the horizontally scrolling bar to its start after the reordering.
        binding.filterBar.scrollTo(0, 0)
    }

    override fun showEquipmentFilterButton() {
        show(binding.equipmentFilterButton)
        setThrottledClickListener(binding.equipmentFilterButton) {
            presenter.onEquipmentFilterClicked()
        }
        binding.equipmentFilterButton.setDefaultStyle()
    }

    override fun setEquipmentItems(items: ArrayList<FilterEquipmentItem>) {
        when (items.size) {
            0 -> {
                binding.equipmentFilterButton.setDefaultStyle()
                binding.equipmentFilterButton.setText(R.string.equipment)
            }
            1 -> {
                binding.equipmentFilterButton.setSelectedStyle()
                binding.equipmentFilterButton.text = items.first().name
            }
            else -> {
                binding.equipmentFilterButton.setSelectedStyle()
                // Unlike the other chips, the count comes after the label, as "label: 2".
                binding.equipmentFilterButton.text = "${resources.getString(R.string.filter_equipment)}: ${items.count()}"
            }
        }
    }

    override fun setEquipmentFilter(equipmentFilterSetup: EquipmentFilterSetup) {
        val listener = object : FilterEquipmentBottomSheetFragment.Listener {
            override fun onFilterApplied(equipmentFilterSetup: EquipmentFilterSetup) {
                // Selecting every option is treated as no equipment filter. With 4 of 4 selected,
                // all are cleared and equipmentIds becomes an empty list.
                if (equipmentFilterSetup.options.all { it.selected }) {
                    equipmentFilterSetup.options.forEach {
                        it.selected = false
                    }
                }
                presenter.equipmentFilterSetup = equipmentFilterSetup
                // The filter keeps only the keys of the selected options, copied into a new
                // ArrayList.
                presenter.filter.equipmentIds = ArrayList(equipmentFilterSetup.getSelectedItems().map { it.key })
                presenter.reloadData()
                // Analytics is sent after the reload has been requested, so it is recorded even
                // though the new data may still be loading.
                presenter.sendFilterAnalytics("equipment", AnalyticsEvent.ACTION_FILTER_APPLY)
            }
        }
        // The reused fragment gets a fresh listener each time; the dismiss listener is cleared so
        // no earlier callback remains attached.
        equipmentFilterFragment.listener = listener
        equipmentFilterFragment.dismissListener = null
        equipmentFilterFragment.presenter.setFilterOptions(equipmentFilterSetup)
        showInBottomSheet(equipmentFilterFragment, binding.screenContainer)
    }

    override fun showCollections(collections: List<VideoOnDemandCollectionItem>) {
        // Widgets are rebuilt only when the number of collections changes. With an equal count,
        // the existing widgets and their items stay as they are.
        if (binding.collectionContainer.childCount != collections.count()) {
            binding.collectionContainer.removeAllViews()
            collections.forEach { collection ->
                val collectionWidget = VideoWorkoutCollectionWidget(this)
                collectionWidget.setWidgetTitle(collection.title)
                collectionWidget.collection = collection
                collectionWidget.setItems(collection.items)
                collectionWidget.setListener(object : VideoWorkoutCollectionWidget.Listener {
                    // The index comes from the widget and is later used by showPage to find the
                    // same widget by its child position.
                    override fun onLoadMore(item: VideoOnDemandCollectionItem, index: Int) {
                        presenter.onLoadNextCollectionPage(item, index)
                    }

                    override fun onVideoClicked(item: VideoWorkoutListItem) {
                        presenter.openVideoDetail(item)
                    }

                    override fun onShowAllClicked() {
                        // Marks exactly the category options whose uniqueId equals this
                        // collection's id and sets the filter to those, replacing the previous
                        // selection. When no option matches, the filter becomes an empty list.
                        val selectedOption = arrayListOf<BottomSheetFilterOptionItem>()
                        presenter.categoryOptions.forEach { option ->
                            option.isSelected = option.uniqueId == collection.id
                            if (option.isSelected) {
                                selectedOption.add(option)
                            }
                        }
                        presenter.filter.selectedCategories = selectedOption
                        presenter.reloadData()
                    }
                })
                binding.collectionContainer.addView(collectionWidget)
            }
        }
    }

    /**
     * Children were added in the order of the collections list, so index must be a valid position
     * in it; getChildAt returns null otherwise and the cast then throws.
     */
    override fun showPage(index: Int, page: List<VideoWorkoutListItem>) {
        (binding.collectionContainer.getChildAt(index) as VideoWorkoutCollectionWidget).appendPage(page)
    }

    override fun showNoFilterResults() {
        binding.noContentView.setContent(null, R.string.video_workouts_no_filter_results)
        binding.noContentView.visibility = View.VISIBLE
    }

    override fun showCollectionsView() {
        show(binding.collectionScrollView)
    }

    override fun showFilterBar() {
        show(binding.filterBar)
    }

    override fun showEmptyState() {
        binding.noContentView.setContent(R.drawable.ic_no_data_please, R.string.video_workouts_empty)
        binding.noContentView.visibility = View.VISIBLE
    }

    override fun showDisabledState() {
        binding.noContentView.setContent(R.drawable.ic_no_data_please, R.string.video_workouts_disabled)
        binding.noContentView.visibility = View.VISIBLE
    }

    override fun dismissFilterSheet() {
        // Each sheet is dismissed only when its fragment is currently added, so calling this with
        // no sheet open does nothing.
        if (filterOptionFragment.isAdded) filterOptionFragment.dismiss()
        if (equipmentFilterFragment.isAdded) equipmentFilterFragment.dismiss()
    }

    override fun showNoSearchResults() {
        binding.noContentView.setContent(null, R.string.video_workouts_no_search_results)
        binding.noContentView.visibility = View.VISIBLE
    }

    /**
     * Applies the slide-out animation on every finish, including the one that follows a forwarded
     * detail result.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(velrato.android.common.R.anim.right_slide_in, velrato.android.common.R.anim.left_slide_out)
    }

    override fun onResume() {
        super.onResume()
        // The content type comes from the launch Config, read through the presenter's view, and
        // tags a screen-tracking event on each resume.
        val contentType = presenter.view.config.videoWorkoutDataType.type
        val analyticsParameterBuilder = AnalyticsParameterBuilder(null)
        analyticsParameterBuilder.add(AnalyticsParameterEvent.CONTENT_TYPE, contentType)

        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.VIDEO_WORKOUT_OVERVIEW, analyticsParameterBuilder)
    }

    /**
     * Shared by the category, duration and intensity pickers. The listener closes the sheet before
     * handing the chosen items to the caller's callback.
     */
    private fun showFilterBottomSheet(
        titleRes: Int,
        selectionType: BottomSheetFilterOptionAdapter.SelectionType,
        items: List<BottomSheetFilterOptionItem>,
        onSelected: (List<BottomSheetFilterOptionItem>) -> Unit
    ) {
        val listener = object : BottomSheetFilterOptionFragment.Listener {
            override fun onItemsSelected(items: List<BottomSheetFilterOptionItem>) {
                filterOptionFragment.dismiss()
                onSelected(items)
            }
        }
        val title = resources.getString(titleRes)
        // The last argument, null, is passed for every picker.
        filterOptionFragment.setup(title, selectionType, items, listener, null)
        showInBottomSheet(filterOptionFragment, binding.screenContainer)
    }
}
