/*
 * Drives the workout browser screen by turning bottom-sheet filter choices into one shared
 * WorkoutFilter and reloading the workout list from it. startInitialLoad must run first, because
 * it binds the view and fills the lazily built option lists that the click handlers read. Every
 * filter change ends in reloadData, which first pushes the filter state back to the view and then
 * calls loadWorkouts. With no active filter, loadWorkouts shows grouped collections and diffs them
 * against collectionViewModels; otherwise it shows a flat preview list. Each filter logs a tap
 * event when its sheet opens and an apply event when a selection comes back, and creating a
 * workout is gated on pro status.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.plandefinition.WorkoutQueryBuilder
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.awaitResourceCount
import velrato.android.common.extensions.mapNotNullParallel
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.extensions.takeWhileTrue
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionViewModel
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutDurationFilterInteractor
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterEquipmentItemRepository
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterRetrieveInteractor
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class WorkoutOverviewPresenter @Inject constructor() : ScreenPresenter() {

    companion object

    /**
     * Screen surface the presenter calls into; config carries the goals to preselect and the day
     * timestamp passed on when a workout detail opens.
     */
    interface View {

        fun showProgress()
        fun focusOnSearchWidget()
        fun showContent()
        fun showMessage(message: String)
        fun showError()
        fun getSelectedCreatorId(): Long
        fun showLoader()
        fun hideLoader()
        fun showPreviewsView()
        fun showCollectionsView()
        fun hideCollectionsView()
        fun showNoWorkouts()
        fun setCreateAllowed(isAllowed: Boolean)
        fun showWorkoutPreviews(previews: List<WorkoutPreviewListItem>)
        fun showFilteredEmptyState()
        fun showDefaultEmptyState()
        fun addCollection(collection: WorkoutCollectionViewModel)
        fun removeCollection(collection: WorkoutCollectionViewModel)
        fun updateCollection(collection: WorkoutCollectionViewModel)
        fun showCreatorFilter(options: List<BottomSheetFilterOptionItem>, onSelected: (List<BottomSheetFilterOptionItem>) -> Unit)
        fun refreshCreatorFilter()
        fun setCreatedByMe(createdByMe: Boolean)
        fun showEquipmentFilter(equipmentFilterSetup: EquipmentFilterSetup)
        fun refreshEquipmentFilter()
        fun showGoalFilter(options: List<BottomSheetFilterOptionItem>, onSelected: (List<BottomSheetFilterOptionItem>) -> Unit)
        fun refreshGoalFilter()
        fun setSelectedGoals(selectedGoalIds: ArrayList<Goal>)
        fun showLevelFilter(options: List<BottomSheetFilterOptionItem>, onSelected: (List<BottomSheetFilterOptionItem>) -> Unit)
        fun setLevelFilter(difficulties: List<Difficulty>)
        fun setEquipmentSelection(equipmentItems: Set<String>)
        fun showDurationFilter(
            filterOptionItems: ArrayList<BottomSheetFilterOptionItem>,
            onSelected: (List<BottomSheetFilterOptionItem>) -> Unit
        )

        fun refreshDurationFilter()
        fun setDurationSelection(durationItem: BottomSheetDurationFilterOptionItem?)
        fun refreshDurationSelection()
        fun hideEmptyState()
        fun showContentView()
        fun showUpgradePrompt()
        fun showWorkoutViewUpgradePrompt()
        fun resetView()
        fun applyInitialSearch(query: String)

        val config: WorkoutOverviewActivity.Config
    }

    /**
     * Bound by startInitialLoad, so every method that touches view must run after that call.
     */
    lateinit var view: View
    @Inject lateinit var workoutBus: WorkoutBus
    /**
     * Single source of truth for the current query: filter callbacks write it, updateFilters
     * mirrors it to the view, and loadWorkouts reads it.
     */
    var workoutFilter = WorkoutFilter()
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator
    /**
     * Rows currently shown in the collections view, kept in the same order as the view's positions
     * so that an index here addresses the same row there.
     */
    private val collectionViewModels = ArrayList<WorkoutCollectionViewModel>()
    @Inject lateinit var workoutInteractor: WorkoutInteractor
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var filterRetrieveInteractor: WorkoutFilterRetrieveInteractor
    @Inject lateinit var collectionRetrieveInteractor: WorkoutCollectionRetrieveInteractor
    @Inject lateinit var previewRetrieveInteractor: WorkoutPreviewRetrieveInteractor
    @Inject lateinit var equipmentItemRepository: WorkoutFilterEquipmentItemRepository

    @Inject lateinit var goalRetrieveInteractor: GoalRetrieveInteractor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var durationFilterInteractor: WorkoutDurationFilterInteractor
    @Inject lateinit var clubFeatures: ClubFeatures
    /**
     * The option lists below are assigned once by the setup functions; reading any of them before
     * its setup has run throws UninitializedPropertyAccessException.
     */
    private lateinit var goalOptions: List<BottomSheetFilterOptionItem>
    private lateinit var goalList: List<Goal>
    private lateinit var creatorOptions: List<BottomSheetFilterOptionItem>
    private lateinit var durationOptions: List<BottomSheetDurationFilterOptionItem>
    private lateinit var levelOptions: List<BottomSheetFilterOptionItem>
    lateinit var equipmentFilterSetup: EquipmentFilterSetup
    /**
     * Holds the Rx subscription of the create-workout flow.
     */
    val subscriptions = CompositeSubscription()

    private suspend fun setupCreatorFilter() {
        // Builds the options only once, so selections made in the sheet survive later calls.
        if (::creatorOptions.isInitialized) return

        val countResource = awaitResourceCount(workoutInteractor.retrieveWorkoutCount())

        // With no workouts at all the list stays empty and the creator filter is not refreshed;
        // otherwise ALL starts selected and CREATED_BY_ME unselected.
        if (countResource > 0) {
            creatorOptions = listOf(
                BottomSheetFilterOptionItem(
                    CreatorFilterType.ALL.id,
                    resourceRetriever.getString(R.string.bottom_sheet_filter_all_label),
                    null,
                    true
                ),
                BottomSheetFilterOptionItem(
                    CreatorFilterType.CREATED_BY_ME.id,
                    resourceRetriever.getString(R.string.bottom_sheet_filter_created_by_me_label),
                    null,
                    false
                )
            )

            view.refreshCreatorFilter()
        } else {
            creatorOptions = emptyList()
        }
    }

    suspend fun setupDurationFilter() {
        // Options are fetched once and cached, but the refresh below runs on every call while the
        // list is non-empty.
        if (!::durationOptions.isInitialized) {
            durationOptions = durationFilterInteractor.retrieveDurationOptions()
        }

        if (durationOptions.isNotEmpty()) {
            view.refreshDurationFilter()
        }
    }

    suspend fun setupEquipmentFilter() {
        if (::equipmentFilterSetup.isInitialized) return

        val filterItems = equipmentItemRepository.findAll()

        // Equipment allows several items at once, and the view refreshes only when there are at
        // least two items to choose from.
        val selectionType = EquipmentFilterSetup.SelectionType.MULTIPLE
        equipmentFilterSetup = EquipmentFilterSetup(selectionType, filterItems)

        if (filterItems.size >= 2) view.refreshEquipmentFilter()
    }

    private suspend fun setupGoalFilter() {
        if (::goalOptions.isInitialized) return

        goalList = goalRetrieveInteractor.getGoalsAsync()

        // Every goal becomes an unselected option whose uniqueId is the goal id, which is what
        // applyGoalFilter later matches against goalList.
        goalOptions = goalList.mapNotNullParallel { goal -> goal }.takeWhileTrue { it.id > 0 }.map { goal ->
            BottomSheetFilterOptionItem(goal.id, goal.name, null, false)
        }

        if (goalOptions.size >= 1) {
            view.refreshGoalFilter()
        }

        // Goals passed in through the screen config are preselected by id and applied right away,
        // which also triggers a reload.
        val selectedGoalIds = view.config.goals

        if (selectedGoalIds?.isNotEmpty() == true) {
            goalOptions.forEach { item ->
                item.isSelected = selectedGoalIds.any { goal ->
                    goal.id == item.uniqueId
                }
            }

            applyGoalFilter(goalOptions)
        }
    }

    suspend fun updateFilters() {
        // Mirrors the current workoutFilter into every filter widget, so the view matches the
        // filter after any change, including one made in code such as onCollectionTitleClicked.
        view.setCreatedByMe(workoutFilter.showOnlyCreatedByMe)
        view.setSelectedGoals(workoutFilter.goals.takeWhileTrue { it.id > 0 })
        view.setLevelFilter(workoutFilter.difficulties)
        val equipment = mutableSetOf<String>()
        workoutFilter.includeEquipment.forEach { equipment.add(it.name) }
        view.setEquipmentSelection(equipment)

        // Duration options may not be loaded yet when a reload races the initial setup, so they
        // are fetched here on demand.
        if (!::durationOptions.isInitialized) durationOptions = durationFilterInteractor.retrieveDurationOptions()
        // Null when no option is selected, which the view receives as clearing the duration
        // selection.
        val selectedDuration = durationOptions.firstOrNull {
            it.filterOptionItem.isSelected
        }

        view.setDurationSelection(selectedDuration)
        view.refreshDurationSelection()
    }

    fun filterCreatorOptionsClicked() {
        // The tap event is logged as soon as the sheet opens; the callback logs the apply event
        // only after the user confirms.
        view.showCreatorFilter(creatorOptions) {
            creatorOptions = it

            // Only the first selected option counts: the filter is restricted to the member's own
            // workouts exactly when that option is CREATED_BY_ME.
            workoutFilter.showOnlyCreatedByMe = it.firstOrNull { option ->
                option.isSelected
            }?.uniqueId == CreatorFilterType.CREATED_BY_ME.id

            reloadData()
            trackFilterAnalytics("creator", AnalyticsEvent.ACTION_FILTER_APPLY)
        }
        trackFilterAnalytics("creator", AnalyticsEvent.ACTION_FILTER_TAP)
    }

    fun filterDurationOptionsClicked() {
        // The sheet works on plain option items, so the selection state is copied back onto
        // durationOptions by matching uniqueId to itemId.
        val durationOptionItems = ArrayList(durationOptions.map {
            it.filterOptionItem
        })

        view.showDurationFilter(durationOptionItems) { selectedItems ->
            workoutFilter.duration = null

            durationOptions.forEach {
                val isSelected = selectedItems.firstOrNull { item ->
                    item.uniqueId == it.itemId
                }?.isSelected ?: false
                // Options missing from the returned list become unselected; if several are
                // selected, the last one with a duration is the one applied.
                it.filterOptionItem.isSelected = isSelected

                if (isSelected) {
                    val duration = it.duration
                    if (duration != null) {
                        workoutFilter.duration = duration as WorkoutQueryBuilder.WorkoutDurationOption
                    }
                }
            }

            reloadData()
            trackFilterAnalytics("duration", AnalyticsEvent.ACTION_FILTER_APPLY)
        }
        trackFilterAnalytics("duration", AnalyticsEvent.ACTION_FILTER_TAP)
    }

    fun applyGoalFilter(options: List<BottomSheetFilterOptionItem>) {
        // Selecting every goal is treated like selecting none: all options are cleared and no goal
        // filter is applied.
        val unselected = options.all { item ->
            item.isSelected
        }

        if (unselected) options.forEach {
            it.isSelected = false
        }

        goalOptions = options

        // Each selected option expands to goals in goalList: a standalone goal adds only itself,
        // while a non-standalone one adds every non-standalone goal. With A standalone and B and C
        // not, selecting B yields [B, C], and selecting A and B yields [A, B, C].
        val filteredGoals = options.filter { item ->
            item.isSelected
        }.flatMap { option ->
            val backendGoal = goalList.first { goal ->
                option.uniqueId == goal.id
            }

            if (backendGoal.isStandalone) {
                listOf(backendGoal)
            } else {
                goalList.filter { goal ->
                    !goal.isStandalone
                }
            }
        }

        workoutFilter.goals = filteredGoals

        reloadData()

        trackFilterAnalytics("goal", AnalyticsEvent.ACTION_FILTER_APPLY)
    }

    fun filterGoalOptionsClicked() {
        view.showGoalFilter(goalOptions) {
            applyGoalFilter(it)
        }
        trackFilterAnalytics("goal", AnalyticsEvent.ACTION_FILTER_TAP)
    }

    fun filterLevelOptionsClicked() {
        view.showLevelFilter(levelOptions) {
            // When every level is selected, clear the selection so no level filter is applied.
            val unselected = it.all { item ->
                item.isSelected
            }

            if (unselected) it.forEach { item ->
                item.isSelected = false
            }

            levelOptions = it
            val difficulties = it.filter { item ->
                item.isSelected
            }.map { item ->
                Difficulty.fromId(item.uniqueId.toInt())
            }

            workoutFilter.difficulties = difficulties
            reloadData()
            trackFilterAnalytics("level", AnalyticsEvent.ACTION_FILTER_APPLY)
        }
        trackFilterAnalytics("level", AnalyticsEvent.ACTION_FILTER_TAP)
    }

    fun startInitialLoad(view: View) {
        this.view = view
        // The order matters: setupGoalFilter may already apply preselected goals and reload, and
        // every option list must exist before the final load.
        presenterScope.launch {
            setupCreatorFilter()
            setupGoalFilter()
            // mapNotNull drops difficulties for which difficultyFilterItemIfHasWorkouts returns
            // null.
            levelOptions = Difficulty.values().mapNotNull { difficultyFilterItemIfHasWorkouts(it) }
            // Progress is shown only when there is at least one level option.
            if (levelOptions.isNotEmpty()) view.showProgress()
            setupDurationFilter()
            setupEquipmentFilter()
            loadWorkoutsOrInitialQuery()
        }
    }

    fun reloadData() {
        // updateFilters runs before loadWorkouts, so the widgets reflect the filter before the new
        // results arrive.
        presenterScope.launch {
            updateFilters()
            loadWorkouts()
        }
    }

    fun trackFilterAnalytics(filter: String, event: AnalyticsEvent) {
        // Collects the selected option ids, joined by commas, for the given filter name; for
        // example, goals 3 and 7 selected give "3,7". Duration reports the name of the first
        // selected option whose itemId is not 0, and an unknown filter name gives null.
        val options = when (filter) {
            "goal" -> goalOptions.filter {
                it.isSelected
            }.joinToString(",", transform = { it.uniqueId.toString() })

            "level" -> levelOptions.filter {
                it.isSelected
            }.joinToString(",", transform = { it.uniqueId.toString() })

            "creator" -> creatorOptions.filter {
                            it.isSelected
                        }.joinToString(",", transform = { it.uniqueId.toString() })

            "duration" -> durationOptions.firstOrNull {
                            it.filterOptionItem.isSelected && it.itemId != 0L
                        }?.name

            "equipment" -> equipmentFilterSetup.options.filter {
                        it.selected
                    }.joinToString(",", transform = { it.name })

            else -> null
        }

        val parameterBuilder = AnalyticsParameterBuilder(null)
        parameterBuilder.add(AnalyticsParameterEvent.FILTER, "workout")
        parameterBuilder.add(AnalyticsParameterEvent.CONTENT_NAME, filter)
        // CONTENT_ID is left out when nothing is selected, so the event then carries only the
        // filter type and name.
        if (!options.isNullOrEmpty()) {
            parameterBuilder.add(
                AnalyticsParameterEvent.CONTENT_ID,
                options
            )
        }
        analyticsInteractor.logEvent(event, parameterBuilder)
    }

    private fun updateEmptyState() {
        view.hideEmptyState()
        view.showContentView()
        view.hideLoader()
        // With filters active, the view is told whether plan creation is allowed for the club;
        // without filters there are no workouts at all, so the no-workouts state is shown.
        if (workoutFilter.hasActiveFilters()) {
            view.setCreateAllowed(clubFeatures.isPlanCreationEnabled())
        } else {
            view.showNoWorkouts()
        }
    }

    suspend fun loadWorkouts() {
        // The unfiltered path shows collections and updates them in place; the filtered path
        // replaces the view with a flat list of previews.
        if (!workoutFilter.hasActiveFilters()) {
            val collections = collectionRetrieveInteractor.retrieveCollections()
            view.hideLoader()

            // Collections are shown only if at least one of them has workouts; otherwise the
            // screen falls back to the empty state.
            if (collections.any { it.workouts.isNotEmpty() }) {
                view.hideLoader()
                view.showContent()
                view.showCollectionsView()
                view.showContentView()

                // Reconciles with the rows already shown: a known id with no workouts is removed,
                // a known id with workouts is updated at its index, and an unknown id with
                // workouts is appended.
                collections.forEach { collection ->
                    var handled = false

                    // Iterate over a copy, since matching collections may be removed.
                    collectionViewModels.toList().forEach { viewModel ->
                        if (viewModel.id == collection.id) {
                            handled = true
                            if (collection.workouts.isEmpty()) {
                                // The position is taken before removal, so the view and
                                // collectionViewModels drop the same index. With rows [A, B, C],
                                // an emptied B gets position 1 and leaves [A, C].
                                collection.position = indexOfCollection(collection)
                                view.removeCollection(collection)
                                collectionViewModels.removeAt(collection.position)
                            } else {
                                collection.position = indexOfCollection(collection)
                                view.updateCollection(collection)
                            }
                        }
                    }

                    if (!handled && collection.workouts.isNotEmpty()) {
                        collectionViewModels.add(collection)
                        // The row is appended before its index is looked up, so a new row gets
                        // position size minus 1.
                        collection.position = indexOfCollection(collection)
                        view.addCollection(collection)
                    }
                }
            } else {
                updateEmptyState()
            }
        } else {
            val orderByCol = true
            val filteredWorkoutItems = previewRetrieveInteractor.getFilteredWorkoutItems(workoutFilter, orderByCol)
            if (filteredWorkoutItems.isNotEmpty()) {
                view.hideEmptyState()
                view.showCollectionsView()
                view.showPreviewsView()
                view.showWorkoutPreviews(filteredWorkoutItems)
                view.hideLoader()
            } else {
                updateEmptyState()
            }
        }

        // Runs after either branch and picks which empty-state variant the view holds, filtered or
        // default, whether or not results were found.
        if (workoutFilter.hasActiveFilters()) {
            view.showFilteredEmptyState()
        } else {
            view.showDefaultEmptyState()
        }
    }

    // Falls back to 0 when no collection with the same id is known.
    private fun indexOfCollection(model: WorkoutCollectionViewModel): Int {
        collectionViewModels.forEachIndexed { index, viewModel ->
            if (viewModel.id == model.id) {
                return index
            }
        }
        return 0
    }

    /** A row's title filters the browser to all of its workouts: the goal's, or the member's own. */
    fun onCollectionTitleClicked(collection: WorkoutCollectionViewModel) {
        val goal = collection.goal
        if (goal != null) {
            // Selects only the clicked row's goal and applies it, which also reloads and logs a
            // goal apply event.
            goalOptions.forEach { it.isSelected = it.uniqueId == goal.id }
            applyGoalFilter(goalOptions)
        } else {
            // Sets the sheet options, the filter and the toggle together so they stay consistent
            // before the reload.
            creatorOptions.forEach { it.isSelected = it.uniqueId == CreatorFilterType.CREATED_BY_ME.id }
            workoutFilter.showOnlyCreatedByMe = true
            view.setCreatedByMe(true)
            reloadData()
        }
    }

    /** A workout of the list opens its detail, to be scheduled on the day the overview was opened for. */
    fun onSingleCollectionItemClicked(item: WorkoutPreviewListItem) {
        navigator.openWorkoutDetail(item.id, view.config.timestamp, null)
    }

    fun onCreateWorkoutClicked() {
        presenterScope.launch {
            // A member who is not pro may create a workout only while having none; from a count of
            // 1 upward the upgrade prompt is shown instead.
            val workoutCountResource = awaitResourceCount(workoutInteractor.retrieveWorkoutCount())
            if (!userDetails.isPro() && workoutCountResource >= 1) {
                view.showUpgradePrompt()
            } else {
                // Builds a new plan definition, inserts it through InsertPlanAction and hands the
                // result to CreateWorkoutAndGoToEditorSubscription.
                val subscription = workoutInteractor.planDefinitionFactory.createNew()
                    .flatMap(InsertPlanAction())
                    .applySchedulers()
                    .subscribeOnSuccess(CreateWorkoutAndGoToEditorSubscription(this@WorkoutOverviewPresenter))

                // Keeping the subscription in the composite ties its lifetime to subscriptions.
                subscriptions.add(subscription)
            }
        }
    }

}
