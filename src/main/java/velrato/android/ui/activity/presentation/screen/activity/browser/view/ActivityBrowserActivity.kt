/*
 * Shows a searchable, filterable list of activity definitions and sends the user's choice back to
 * the caller as an ActivityBrowserResult. Launch options arrive as intent extras, which the lazy
 * properties and the view getters expose to the injected ActivityBrowserPresenter. onCreate builds
 * the list, pagination, search bar and filter bar, then gives the presenter this view and starts
 * the first fetch. The muscle, equipment and difficulty sheets and the date picker report back
 * through anonymous listeners. Those listeners write into presenter.model, relabel the matching
 * filter button and fetch again. A result leaves through returnResult, either straight from an
 * item tap or after a sub-screen answers in onActivityResult.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.view

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applyWindowInsetsBottom
import velrato.android.common.extensions.getPluralString
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.hideKeyboard
import velrato.android.common.extensions.linkScrollHeightToViewElevation
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.common.presentation.navigation.ITrainingNavigator
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ActivityActivityBrowserBinding
import velrato.android.logging.Logger
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view.FilterMuscleGroupBottomSheetFragment
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem
import velrato.android.ui.activity.presentation.screen.activity.browser.presenter.ActivityBrowserPresenter
import velrato.android.ui.activity.presentation.widget.activity.browser.ActivityBrowserListItemAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.search.ActivityBrowserSearchMoreDelegateAdapter
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode.NONE

/**
 * Serves both as the presenter's view and as the click and checkbox listener for list rows, so the
 * same instance is passed to the view holder builder and to the presenter.
 */
class ActivityBrowserActivity : BaseActivity(), ActivityBrowserView, ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityListItem>,
    ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener<ActivityListItem> {

    /**
     * Created in onCreate; the safe calls below make list updates no-ops until then.
     */
    var adapter: ActivityBrowserListItemAdapter? = null
    /**
     * Reset whenever a whole new list is shown, so page counting starts again from the first page.
     */
    var paginationHandler: RecyclerViewPaginationHandler? = null

    /**
     * Injected fields are filled by injectActivityBrowser in onCreate; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The listeners in this class reach straight into presenter.model, presenter.view and its
     * fetch methods, so the presenter's state is shared with this screen rather than copied.
     */
    @Inject
    lateinit var presenter: ActivityBrowserPresenter

    @Inject
    lateinit var trainingNavigator: ITrainingNavigator

    @Inject
    lateinit var coachNavigator: ICoachNavigator

    @Inject
    lateinit var dateFormatter: DateFormatter

    /**
     * Lazy, so the extra is read once on first access and the value stays fixed for this instance.
     */
    override val isPreviewEnabled: Boolean by lazy {
        intent.getBooleanExtra("extra_enable_preview", false)
    }
    override val isMultiSelectEnabled: Boolean by lazy {
        intent.getBooleanExtra("extra_enable_multi_select", false)
    }
    private val prefilledSearchQuery by lazy {
        intent.getStringExtra("extra_prefilled_query")
    }
    /**
     * The cast is to a non-null type, so the caller must always supply this extra. The cached
     * instance is later changed in place (timestamp, userWeights), and those changes are what
     * confirmSelection and returnResult see.
     */
    override val flowConfig: ActivityFlowConfig by lazy {
        intent.getSerializableExtra("extra_activity_flow_config") as ActivityFlowConfig
    }
    private val areFiltersEnabled by lazy {
        intent.getBooleanExtra("extra_enable_filters", false)
    }
    private val isDarkModeEnabled by lazy {
        intent.getBooleanExtra("extra_enable_dark_mode", false)
    }
    /**
     * Stays 0 when the caller set no club; getClubId hands this value to the presenter unchanged.
     */
    private val showClubActivitiesOnlyForClubId by lazy {
        intent.getLongExtra("extra_show_club_activities_only_with_club_id", 0L)
    }
    /**
     * A required extra; a missing value fails the non-null cast on first access.
     */
    private val activityDefinitionIds by lazy {
        intent.getSerializableExtra("extra_activity_definition_ids") as Array<Int>
    }

    /**
     * The three sheet fragments are created once per screen and reused each time their sheet
     * opens; their listeners are reassigned before every show.
     */
    private val filterOptionFragment: BottomSheetFilterOptionFragment = BottomSheetFilterOptionFragment()
    private val muscleGroupFragment: FilterMuscleGroupBottomSheetFragment = FilterMuscleGroupBottomSheetFragment()
    private val equipmentFragment: FilterEquipmentBottomSheetFragment = FilterEquipmentBottomSheetFragment()

    /**
     * NONE skips synchronisation because the binding is touched only from the main thread; it is
     * inflated on first use in onCreate.
     */
    private val binding: ActivityActivityBrowserBinding by lazy(NONE) {
        ActivityActivityBrowserBinding.inflate(layoutInflater)
    }

    companion object {
        /**
         * Callers get a builder bound to the calling Activity and flow config, and each call also
         * writes a debug log line.
         */
        fun createIntentBuilder(caller: Activity, activityFlowConfig: ActivityFlowConfig): ActivityBrowserIntentBuilder {
            Logger.debug("ActivityBrowser", "Screen")
            return ActivityBrowserIntentBuilder(caller, activityFlowConfig)
        }
    }

    override fun getSelectedDefinitionIds() = activityDefinitionIds

    /**
     * Opens the muscle group sheet with muscleGroupId preselected; the chosen group is applied
     * through the listener below.
     */
    override fun setTitle(muscleGroupId: String?) {
        val muscleGroupSelectedListener = object : FilterMuscleGroupBottomSheetFragment.Listener {
            override fun onMuscleGroupSelected(id: String?, name: String?) {
                presenter.apply {
                    var selectedMuscleGroupId: String? = id
                    var selectedMuscleGroupName: String? = name
                    // If either value is missing, the selection counts as no filter: the default
                    // label is shown and the id is cleared. For example, id "x" with a null name
                    // still clears the filter.
                    if (selectedMuscleGroupId == null || selectedMuscleGroupName == null) {
                        selectedMuscleGroupName = resourceRetriever.getString(R.string.activitybrowser_filter_muscle_group_default)
                        selectedMuscleGroupId = null
                    }
                    model.muscleGroupId = selectedMuscleGroupId
                    // The flag is true only when an id survived, so the muscle button is activated
                    // only for a real group.
                    view.showSearchQuery(selectedMuscleGroupName, selectedMuscleGroupId != null)
                    fetchActivities()
                    trackFilterEvent("muscle", AnalyticsEvent.ACTION_FILTER_APPLY)
                }
            }
        }

        muscleGroupFragment.apply {
            this.muscleGroupId = muscleGroupId
            listener = muscleGroupSelectedListener
        }

        // The sheet is attached to screenContainer; the muscle button passes the current model id,
        // so reopening shows the last choice.
        showInBottomSheet(muscleGroupFragment, binding.screenContainer)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from a sub-screen, so the screen view is
        // tracked more than once per visit.
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.ACTIVITY_LIBRARY)
    }

    override fun onPause() {
        super.onPause()
        // Drops the presenter's pending subscriptions so that no callbacks reach this view while
        // it is paused.
        presenter.subscriptionHandler.clear()
    }

    override fun showActivities(activities: List<ListItem>) {
        // The reset comes before the items are replaced, so pagination counts from the start of
        // the new list rather than from the old one's size.
        paginationHandler?.reset()
        adapter?.setItems(activities.toMutableList())
    }

    override fun showMessageResId(selectedItemCount: Int) {
        val timestamp = flowConfig.timestamp
        // Uses a date-based label with the count when the flow already has a timestamp, and a
        // plural string chosen by the count otherwise.
        val text = if (timestamp != null) {
            dateFormatter.formatWithCount(this, timestamp, selectedItemCount)
        } else {
            resources.getPluralString(R.plurals.workout_entry_message_substring, selectedItemCount)
        }

        binding.actionButton.text = text
    }

    /**
     * Returns the prefilled query extra, which is null when the caller gave none.
     */
    override fun getSearchQuery() = prefilledSearchQuery

    override fun setSearchQuery(query: String) {
        binding.searchBar.setText(query)
    }

    /**
     * Only makes the list visible again; the content itself comes from showActivities or
     * showSearchResults.
     */
    override fun refreshList() {
        binding.list.visibility = View.VISIBLE
    }

    override fun hideList() {
        binding.list.visibility = View.GONE
    }

    override fun showEquipmentFilter(equipmentFilterSetup: EquipmentFilterSetup) {
        val activityBrowserEquipmentResultListener = object : FilterEquipmentBottomSheetFragment.Listener {
            override fun onFilterApplied(equipmentFilterSetup: EquipmentFilterSetup) {
                presenter.apply {
                    this.equipmentFilterSetup = equipmentFilterSetup
                    val selectedEquipmentItems = equipmentFilterSetup.getSelectedItems()
                    // Only the first selected equipment item reaches the model. With none
                    // selected, an "all_equipment" item is built instead. For example, if [a, b]
                    // are selected, equipmentCode becomes a's key.
                    val selectedFilterItem = selectedEquipmentItems.firstOrNull() ?: FilterEquipmentItem(
                        "all_equipment",
                        resourceRetriever.getString(FilterEquipmentItem.titleResId),
                        false
                    )
                    model.equipmentCode = selectedFilterItem.key
                    // "all_equipment" is the no-filter key; onActivityResult compares against the
                    // same key when it labels analytics.
                    val isFiltered = selectedFilterItem.key != "all_equipment"
                    view.updateSearchQuery(selectedFilterItem.name, isFiltered)
                    fetchActivities()
                    trackFilterEvent("equipment", AnalyticsEvent.ACTION_FILTER_APPLY)
                }
            }
        }

        equipmentFragment.apply {
            listener = activityBrowserEquipmentResultListener
            widget = null
            presenter.setFilterOptions(equipmentFilterSetup)
        }

        // Before the sheet is shown, the fragment gets this screen's listener and its widget is
        // cleared.
        showInBottomSheet(equipmentFragment, binding.screenContainer)
    }

    /**
     * The action button always appears; the floating button only when the flow config allows
     * deleting.
     */
    override fun showEmptyState() {
        binding.actionButton.show()
        if (flowConfig.canDelete) {
            binding.fabButton.show()
        }
    }

    override fun hideActionButtons() {
        binding.actionButton.hide()
        binding.fabButton.hide()
    }

    override fun updateSearchQuery(filterSummary: String, isFiltered: Boolean) {
        var textFilterSummary = filterSummary
        // An empty summary falls back to the all-equipment label, so the button never shows blank
        // text.
        if (filterSummary.isEmpty()) {
            textFilterSummary = getString(R.string.activitybrowser_all_equipment_filter)
        }
        binding.equipmentFilterButton.apply {
            text = textFilterSummary
            if (isFiltered) activate() else deactivate()
        }
        // Called after each relabel because a change in active state changes the buttons' order.
        updateFilterButtons()
    }

    override fun showNoContent() {
        binding.noContent.visibility = View.VISIBLE
    }

    override fun clearSelection() {
        // Hides the no-content view; this is the counterpart of showNoContent.
        binding.noContent.visibility = View.GONE
    }

    override fun selectActivityDefinition(activityDefinitionId: Long) {
        trainingNavigator.openActivityPreview(activityDefinitionId, flowConfig)
    }

    override fun returnResult(activityBrowserResult: ActivityBrowserResult) {
        // The result is written into this screen's own intent, which is then returned with
        // RESULT_OK; finish closes the screen so the caller receives it.
        intent.putExtra("extra_activity_browser_result", activityBrowserResult)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The calendar opens on the flow's timestamp, or on now when none is set. The picked date is
     * stored in the shared flow config, then read-only flows go to hideProgress and others confirm
     * the selection.
     */
    override fun showDatePickerDialog() {
        showInBottomSheet(
            MonthCalendarBottomSheetFragment.createForDate(flowConfig.timestamp ?: Timestamp.Factory.now()) { date ->
                presenter.apply {
                    view.flowConfig.timestamp = date
                    if (view.flowConfig.isReadOnly) {
                        view.hideProgress()
                    } else {
                        confirmSelection()
                    }
                }
            },
            binding.screenContainer
        )
    }

    override fun showLoader() {
        binding.loader.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        binding.loader.visibility = View.GONE
    }

    /**
     * Unlike the lazy properties, these getters read the intent on every call. Extras changed at
     * runtime, as the search-more listener does, therefore take effect on the next fetch.
     */
    override fun getClubId() = showClubActivitiesOnlyForClubId
    override fun isCardioOnly() = intent.getBooleanExtra("extra_show_only_of_type_cardio", false)
    override fun isCardioFilterEnabled() = intent.getBooleanExtra("extra_show_only_of_type_cardio_with_distance", false)
    override fun isAdlOnly() = intent.getBooleanExtra("extra_show_only_of_type_adl", false)
    override fun isAdlExcluded() = intent.getBooleanExtra("extra_exclude_adl_activities", false)

    override fun isStrengthWithWeightsOnly() = intent.getBooleanExtra(
        "extra_show_only_of_type_strength_with_weights",
        false
    )

    override fun isGpsTrackableOnly() = intent.getBooleanExtra(
        "extra_show_gps_trackable_only",
        false
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // The dark theme is applied only on API 29 (Q) and above; older devices get the light
        // theme even when dark mode is requested. The theme is set before super.onCreate so that
        // inflated views use it.
        if (isDarkModeEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTheme(R.style.AppTheme_Dark_NoActionBar_Edge2Edge)
            setSystemUI(BaseActivity.SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)
        } else {
            setTheme(R.style.AppTheme_NoActionBar_Edge2Edge)
            setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        }

        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection comes after setContentView; nothing above this point reads an injected field.
        InjectorActivityUI.Companion.getComponent(this).injectActivityBrowser(this)

        setSupportActionBar(binding.toolbar)
        // Sets the toolbar up to cancel the screen.
        displayCancel(binding.toolbar)
        binding.toolbar.setStatusBarPadding()
        setupSearchBar()

        // The filter bar is hidden unless the caller enabled filters; the buttons below are still
        // wired either way.
        binding.filterBar.visibility = if (areFiltersEnabled) View.VISIBLE else View.GONE

        // Every filter button starts inactive with its default label; the presenter relabels them
        // as filters change.
        binding.muscleFilterButton.apply {
            deactivate()
            text = getString(R.string.activitybrowser_filter_muscle_group_default)
        }
        binding.equipmentFilterButton.apply {
            deactivate()
            text = getString(R.string.activitybrowser_all_equipment_filter)
        }
        binding.levelFilterButton.apply {
            deactivate()
            text = getString(R.string.activitybrowser_all_difficulties_filter)
        }

        // This view stays hidden until showNoContent; its button is removed because the empty
        // state needs no action.
        binding.noContent.setContent(R.drawable.spinner_brand_image, R.string.activitybrowser_no_results)
        binding.noContent.hideButton()

        binding.list.layoutManager = LinearLayoutManager(this)
        // Item animations are turned off, so full-list replacements appear at once.
        binding.list.itemAnimator = null
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Closes the keyboard as soon as the user starts dragging the list, while leaving
                // flings and settling alone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.searchBar.hideKeyboard()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // Both the toolbar and the filter bar take their elevation from the list's scroll
        // position.
        binding.list.linkScrollHeightToViewElevation(binding.toolbar)
        binding.list.linkScrollHeightToViewElevation(binding.filterBar)

        // The handler watches this list through its LinearLayoutManager; the cast holds because
        // the manager was set just above.
        paginationHandler = RecyclerViewPaginationHandler(
            binding.list, binding.list.layoutManager as LinearLayoutManager, 30
        )
        paginationHandler?.setListener(object : RecyclerViewPaginationHandler.NextPageListener {
            override fun onNextPage(pageIndex: Int) {
                // The handler supplies the page index and the presenter loads that page; the
                // results arrive through showSearchResults.
                presenter.loadNextPage(pageIndex)
            }
        })

        val viewHolderBuilder = ActivityListItemViewHolderBuilder<ActivityListItem>()
        viewHolderBuilder.onItemClickedListener = this

        // Checkboxes and their callback are wired only in multi-select mode; otherwise rows
        // respond to clicks alone.
        if (isMultiSelectEnabled) {
            viewHolderBuilder.checkBoxEnabled = true
            viewHolderBuilder.onCheckBoxChangedListener = this
        }

        // Rewrites the launch extras so the search bar is enabled, GPS-only is turned off and
        // cardio-only is turned on. The search bar is then set up again and the counter and list
        // are fetched anew, and the per-call getters above pick up the new extras.
        val searchMoreListener = object : ActivityBrowserSearchMoreDelegateAdapter.Listener {
            override fun onSearchMoreClicked() {
                intent.putExtra("extra_enable_search_bar", true)
                intent.putExtra("extra_show_gps_trackable_only", false)
                intent.putExtra("extra_show_only_of_type_cardio", true)
                setupSearchBar()
                binding.searchBar.showKeyboard()
                presenter.fetchSelectionCounterData()
                presenter.fetchActivities()
            }
        }

        val browserAdapter = ActivityBrowserListItemAdapter(viewHolderBuilder)
        // Registers the search-more row's delegate under key 3 in the adapter's delegate map.
        browserAdapter.delegateAdapters.put(3, ActivityBrowserSearchMoreDelegateAdapter(searchMoreListener))
        adapter = browserAdapter

        binding.list.adapter = adapter
        // Throttled to ignore rapid repeat taps. If deletion is allowed and no date is set yet,
        // the date picker opens first, and its callback then continues the same read-only or
        // confirm branch. Read-only flows go to hideProgress, and all others confirm.
        binding.actionButton.setThrottledClickListener {
            presenter.apply {
                val config = view.flowConfig
                if (config.canDelete && config.timestamp == null) {
                    view.showDatePickerDialog()
                } else if (config.isReadOnly) {
                    view.hideProgress()
                } else {
                    confirmSelection()
                }
            }
        }
        // The floating button confirms directly and skips the date and read-only checks above.
        binding.fabButton.setOnClickListener { presenter.confirmSelection() }
        binding.muscleFilterButton.setThrottledClickListener {
            presenter.view.setTitle(presenter.model.muscleGroupId)
            presenter.trackFilterEvent("muscle", AnalyticsEvent.ACTION_FILTER_TAP)
        }
        binding.equipmentFilterButton.setThrottledClickListener {
            presenter.fetchEquipmentFilterOptions()
        }
        binding.levelFilterButton.setThrottledClickListener {
            presenter.fetchDifficultyFilterOptions()
        }

        // Bottom insets are applied to the action button only when the user has no selected coach
        // client.
        if (!userDetails.hasSelectedCoachClient()) {
            binding.actionButton.applyWindowInsetsBottom()
        }

        // The view is assigned before the first fetch so that the presenter has somewhere to
        // deliver the counter and the list.
        presenter.apply {
            view = this@ActivityBrowserActivity
            fetchSelectionCounterData()
            fetchActivities()
        }
    }

    private fun setupSearchBar() {
        // Absent means enabled, so the bar shows unless the caller explicitly turned it off.
        if (intent.getBooleanExtra("extra_enable_search_bar", true)) {
            binding.searchBar.apply {
                show()
                applyCompactLayout()
                setHint(R.string.web_search)
                setListener(object : FixedSearchBar.Listener {
                    override fun onTextChanged(query: String?) {
                        // Each text change stores the query, null included, and starts a new
                        // fetch; the throttling, if any, is left to the search bar.
                        presenter.model.searchQuery = query
                        presenter.fetchActivities()
                    }
                })
            }
        } else {
            binding.searchBar.hide()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            14 -> {
                // A cancel or missing data does nothing and leaves the screen open. Otherwise the
                // chosen users go into the flow config and the selection is confirmed with them.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    val selectedUsers = data.getSerializableExtra("extra_selected_users") as List<UserWeight>
                    presenter.apply {
                        view.flowConfig.userWeights = selectedUsers
                        confirmSelection()
                    }
                }
            }
            30 -> {
                presenter.apply {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        val editableData = data.getSerializableExtra(
                            "extra_editable_data"
                        ) as ActivityEditableData

                        // A definition with a positive clubId is reported as custom content, and
                        // any other as the built-in content type.
                        val eventContentType = if (editableData.definition.clubId > 0) {
                            "custom"
                        } else {
                            "virtuagym"
                        }

                        val muscleFilterApplied = model.muscleGroupId != null
                        val equipmentFilterApplied = model.equipmentCode != "all_equipment"

                        // Folds the two filter states into one label. For example, a muscle group
                        // set with equipment left at "all_equipment" gives "muscle".
                        val eventFilter = when {
                            muscleFilterApplied && equipmentFilterApplied -> "muscle_equipment"
                            muscleFilterApplied -> "muscle"
                            equipmentFilterApplied -> "equipment"
                            else -> "none"
                        }

                        val addEventParams = AnalyticsParameterBuilder(null)
                        addEventParams.add(AnalyticsParameterEvent.CONTENT_ID, editableData.definition.remoteId.toString())
                        addEventParams.add(AnalyticsParameterEvent.CONTENT_NAME, editableData.definition.name)
                        addEventParams.add(AnalyticsParameterEvent.CONTENT_TYPE, eventContentType)
                        // A null query is reported as an empty string so that the parameter is
                        // always present.
                        addEventParams.add(AnalyticsParameterEvent.SEARCH_QUERY, model.searchQuery ?: "")
                        addEventParams.add(AnalyticsParameterEvent.FILTER, eventFilter)

                        // Carries the edited data along with an analytics event that the caller
                        // receives with the result.
                        val result = ActivityBrowserResult(
                            editableData = editableData,
                            addActionEvent = ActivityBrowserResult.AddActionEvent(
                                AnalyticsEvent.ACTION_ACTIVITY_ADD_SINGLE,
                                addEventParams
                            )
                        )
                        view.returnResult(result)
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onItemClicked(item: ActivityListItem) {
        val resultItem = item as ActivityBrowserItem
        presenter.apply {
            // In multi-select mode, a tap toggles selection only once something is already
            // selected. With an empty selection, the tap behaves as in single mode.
            if (view.isMultiSelectEnabled && mSelectedActivities.isNotEmpty()) {
                if (resultItem.isSelected) {
                    deselectActivityItem(resultItem)
                } else {
                    selectActivityItem(resultItem)
                }
                // Only redraws the list so that the checkbox states match the presenter's
                // selection.
                view.showFilterSheet()
            } else {
                val id = resultItem.activityDefinitionId
                // Preview mode opens the definition's preview instead of returning. Otherwise one
                // id is returned together with the current flow config.
                if (view.isPreviewEnabled) {
                    view.hideKeyboard()
                    view.selectActivityDefinition(id)
                } else {
                    val result = ActivityBrowserResult(
                        selection = ActivityBrowserResult.Selection(view.flowConfig, listOf(id))
                    )
                    view.returnResult(result)
                }
            }
        }
    }

    override fun onCheckBoxChanged(item: ActivityListItem, isChecked: Boolean) {
        val resultItem = item as ActivityBrowserItem
        // Checkbox changes go straight to the presenter's selection without redrawing;
        // onItemClicked redraws through showFilterSheet.
        if (isChecked) {
            presenter.selectActivityItem(resultItem)
        } else {
            presenter.deselectActivityItem(resultItem)
        }
    }

    override fun hideProgress() {
        // Opens client selection only for coaches; for any other user this call does nothing.
        if (userDetails.isCoach()) {
            coachNavigator.openClientSelection()
        }
    }

    override fun hideKeyboard() {
        binding.list.hideKeyboard()
    }

    override fun selectCalendarDatesTab() {
        // Only scrolls the list back to its first row.
        binding.list.scrollToPosition(0)
    }

    override fun showSearchQuery(searchQuery: String?, isFiltered: Boolean) {
        val defaultText = getString(
            R.string.activitybrowser_filter_muscle_group_default
        )
        binding.muscleFilterButton.apply {
            // A null query falls back to the default muscle label, so the button never shows blank
            // text.
            text = searchQuery ?: defaultText
            if (isFiltered) activate() else deactivate()
        }
        updateFilterButtons()
    }

    override fun showDifficultyFilter(filter: List<Difficulty>) {
        // The difficulty button label follows the count. None shows "all difficulties" and stays
        // inactive, one shows that level's title, and more shows the count. For example, 3 gives
        // "3 " followed by the selected-text string.
        when (filter.size) {
            0 -> {
                binding.levelFilterButton.apply {
                    deactivate()
                    setText(R.string.activitybrowser_all_difficulties_filter)
                }
            }

            1 -> {
                binding.levelFilterButton.apply {
                    activate()
                    text = getResources().getString(filter.first().titleResId)
                }
            }

            else -> {
                binding.levelFilterButton.apply {
                    activate()
                    text = "${filter.size} ${getResources().getString(R.string.activitybrowser_difficulty_filter_selected_text)}"
                }
            }
        }
        updateFilterButtons()
    }

    override fun showFilterOptions(filterOptions: List<BottomSheetFilterOptionItem>) {
        val listener = object : BottomSheetFilterOptionFragment.Listener {
            override fun onItemsSelected(items: List<BottomSheetFilterOptionItem>) {
                // The sheet is dismissed before the selection is applied.
                filterOptionFragment.dismiss()
                presenter.apply {
                    // Selecting every level is the same as applying no level filter
                    if (items.all { it.isSelected }) {
                        items.forEach { it.isSelected = false }
                    }
                    // The items are kept on the presenter, so the next opening shows the same
                    // ticks.
                    bottomSheetFilterOptions = items
                    model.apply {
                        // Each selected item's uniqueId is turned into an Int and mapped with
                        // Difficulty.fromId. After the all-selected reset, this list is empty.
                        difficultyFilter = items.filter {
                            it.isSelected
                        }.map {
                            val id = it.uniqueId.toInt()
                            Difficulty.fromId(id)
                        }
                    }
                    view.showDifficultyFilter(model.difficultyFilter)
                    fetchActivities()
                    trackFilterEvent("level", AnalyticsEvent.ACTION_FILTER_APPLY)
                }
            }
        }
        val title = getResources().getString(R.string.activitybrowser_difficulty_filter_title)
        // Multiple selection lets several levels be ticked at once.
        val selectionType = BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE
        filterOptionFragment.setup(
            title,
            selectionType,
            filterOptions,
            listener,
            null
        )
        showInBottomSheet(filterOptionFragment, binding.screenContainer)
    }

    override fun showFilterSheet() {
        // Rebinds every row, which is needed after selection changes because rows are not updated
        // one by one.
        adapter?.notifyDataSetChanged()
    }

    private fun updateFilterButtons() {
        // Inactive buttons are brought to the front last so they end up on top
        listOf(binding.muscleFilterButton, binding.equipmentFilterButton, binding.levelFilterButton)
            .also {
                // Each bringChildToFront moves a button to the end of the container's child order.
                // For example, with only equipment active, the first loop gives muscle, equipment,
                // level, and the second gives equipment, muscle, level.
                it.forEach { button ->
                    binding.filterScrollContainer.bringChildToFront(button)
                }
            }
            .filter { !it.isActive }
            .forEach {
                binding.filterScrollContainer.bringChildToFront(it)
            }
        // Scrolls the filter bar back to its start so that the reordered buttons are visible from
        // the first one.
        binding.filterBar.scrollTo(0, 0)
    }

    override fun showSearchResults(items: List<ListItem>) {
        adapter?.apply {
            // The start index is taken before appending, so only the new rows are inserted. For
            // example, 30 existing plus 30 new notifies positions 30 to 59, while showActivities
            // replaces everything.
            val startIndex = this.items.size
            val itemCount = items.size
            this.items.addAll(items)
            this.notifyItemRangeInserted(startIndex, itemCount)
        }
    }

}
