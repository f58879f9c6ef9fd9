/*
 * Hosts the workout browser screen: a search bar, a row of filter buttons, a stack of workout
 * collection views and a flat result list, all driven by an injected presenter through its View
 * callbacks. onCreate wires the widgets and ends with presenter.startInitialLoad, after which the
 * presenter calls back to show or hide the collections, list, loader and empty state. Search text,
 * filter bottom sheets and collection taps all write into presenter state, such as workoutFilter
 * and equipmentFilterSetup, and then call reloadData. Bus subscriptions live only between onResume
 * and onPause, and the screen's Config is read once from the launching intent.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.linkScrollHeightToViewElevation
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.extensions.subscribeOnMain
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.WorkoutOverviewPresenter
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionViewModel
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.view.WorkoutCollectionView
import velrato.android.virtuagym.presentation.screen.workout.browser.searchresult.view.WorkoutBigThumbListAdapter
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityWorkoutOverviewBinding
import java.io.Serializable
import javax.inject.Inject

class WorkoutOverviewActivity : BaseActivity(),
    WorkoutOverviewPresenter.View {

    @Inject
    lateinit var presenter: WorkoutOverviewPresenter

    @Inject
    lateinit var becomeProController: BecomeProController

    @Inject
    lateinit var navigator: Navigator

    /**
     * Built on first access and read only from the main thread, so no locking is needed.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityWorkoutOverviewBinding.inflate(layoutInflater)
    }

    /**
     * Must be assigned in onCreate before presenter.startInitialLoad, since showWorkoutPreviews
     * reads it and a lateinit read before assignment throws.
     */
    private lateinit var adapter: WorkoutBigThumbListAdapter
    /**
     * Read by onPrepareOptionsMenu to decide whether the create-workout action is shown; the
     * empty-state callbacks flip it and then invalidate the menu.
     */
    private var menuItemVisible = false
    /**
     * One instance of each sheet is kept for the activity's lifetime and set up again before every
     * show, so each opening gets the current options and a fresh listener.
     */
    private val equipmentFilterFragment = FilterEquipmentBottomSheetFragment()
    private val filterOptionFragment = BottomSheetFilterOptionFragment()

    /**
     * Throws on first access if the intent carries no Config under this key, because the cast is
     * to a non-null type.
     */
    override val config: Config by lazy {
        intent.getSerializableExtra("extra_flow_data") as Config
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Injection has to finish before startInitialLoad and before any listener below can fire,
        // as they all use presenter.
        Injector.activityComponent(this).inject(this)
        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)

        binding.toolbar.setStatusBarPadding()

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        with(binding.searchBar) {
            setup()
            setHint(R.string.workout_overview_search_hint)
            setListener(object : FixedSearchBar.Listener {
                override fun onTextChanged(query: String?) {
                    // The query is stored in the filter before reloadData so that the reload reads
                    // the new text; a null query is stored as it is.
                    presenter.workoutFilter.searchQuery = query
                    presenter.reloadData()
                }
            })
        }

        with(binding.collectionView) {
            applyWindowInsetsTop()
        }

        binding.filteredList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val itemDecoration = VerticalSpaceItemDecoration(resources.getDimension(R.dimen.workout_overview_list_spacing).toInt(), false)
        binding.filteredList.addItemDecoration(itemDecoration)

        binding.filteredList.linkScrollHeightToViewElevation(binding.toolbar)
        binding.filteredList.linkScrollHeightToViewElevation(binding.filterBar)

        // Starting a drag on the result list hides the keyboard through focusOnSearchWidget, so it
        // does not cover the results.
        binding.filteredList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    presenter.view.focusOnSearchWidget()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // Created before the initial load so presenter callbacks always find an adapter attached.
        adapter = WorkoutBigThumbListAdapter()
        binding.filteredList.adapter = adapter

        binding.filteredList.applyWindowInsetsTop()

        presenter.startInitialLoad(this)
    }

    public override fun onResume() {
        super.onResume()

        // Subscriptions are added on every resume and cleared in onPause, so bus events are
        // handled only while the screen is in the foreground and repeated resumes do not stack up
        // duplicate handlers.
        with(presenter) {
            subscriptions.add(
                WorkoutBus.sOnWorkoutListItemClicked
                    .subscribeOnMain { item -> onSingleCollectionItemClicked(item) }
            )
            subscriptions.add(
                WorkoutBus.sOnCreateWorkoutClicked
                    .subscribeOnMain { onCreateWorkoutClicked() }
            )
            analyticsInteractor.trackScreen(AnalyticsScreen.WORKOUT_OVERVIEW)
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.subscriptions.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)

        // With request code 22 and an OK result, a present deleted flag only decides whether to
        // reload; when the flag is missing, or the result data is null, the result is handed on to
        // this screen's caller and the screen closes.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            if (resultData != null && resultData.hasExtra("extra_workout_deleted")) {
                if (resultData.getBooleanExtra("extra_workout_deleted", false)) {
                    presenter.reloadData()
                }
            } else {
                setResult(resultCode, resultData)
                // Close without this screen's own exit transition
                super.finish()
                overridePendingTransition(0, 0)
            }
        } else if (requestCode == 16 && resultCode == RESULT_OK) {
            if (resultData != null && !resultData.hasExtra("extra_workout_deleted")) {
                val workoutEditData = resultData.getSerializableExtra("extra_construction_parameters") as WorkoutEditorConstructionParameters
                presenter.navigator.openWorkoutDetail(workoutEditData.workoutId, Timestamp.fromValue(workoutEditData.timestampValue), null)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(R.menu.menu_workout_overview)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // invalidateOptionsMenu reruns this method, which is how changes to menuItemVisible reach
        // the visible menu.
        menu?.findItem(R.id.menu_actionitem_create_workout)?.isVisible = menuItemVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_actionitem_create_workout -> {
                presenter.onCreateWorkoutClicked()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun finish() {
        super.finish()
        // Applies a fixed pair of animation resources, by raw id, as the exit transition on every
        // normal finish.
        overridePendingTransition(2130772035, 2130772042)
    }

    override fun showPreviewsView() {
        binding.filteredList.show()
    }

    override fun showError() {
        binding.searchBar.clearSearch()
    }

    /** On a scroll the search field gives up its focus, so the keyboard does not cover the list. */
    override fun focusOnSearchWidget() {
        binding.searchBar.hideKeyboard()
    }

    override fun showContentView() {
        binding.filteredList.hide()
    }

    override fun showDefaultEmptyState() {
        // With no filter active the create action is hidden; showFilteredEmptyState below shows it
        // instead.
        menuItemVisible = false
        invalidateOptionsMenu()
    }

    override fun showFilteredEmptyState() {
        menuItemVisible = true
        invalidateOptionsMenu()
    }

    override fun showContent() {
        binding.collectionView.show()
        // Scrolling the collections also hides the keyboard. Each call to showContent replaces the
        // earlier listener instead of adding another one.
        binding.collectionView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            focusOnSearchWidget()
        })
    }

    override fun hideCollectionsView() {
        binding.collectionView.hide()
    }

    override fun showCollectionsView() {
        binding.collectionView.show()
    }

    override fun hideEmptyState() {
        binding.noContentView.hide()
    }

    /** Before a load: no empty state, and the loader until the workouts come. */
    override fun resetView() {
        hideEmptyState()
        showLoader()
    }

    /** Types the query into the search bar, whose listener runs the search. */
    override fun applyInitialSearch(query: String) {
        binding.searchBar.setText(query)
    }

    /**
     * Goal and level sheets allow several choices, while duration and creator allow one; every
     * sheet goes through showOptionsFilter.
     */
    override fun showGoalFilter(optionItems: List<BottomSheetFilterOptionItem>, optionListener: (List<BottomSheetFilterOptionItem>) -> Unit) {
        showOptionsFilter(
            R.string.workout_filter_goal_title,
            BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE,
            optionItems,
            optionListener,
        )
    }

    override fun showEquipmentFilter(equipmentFilterSetup: EquipmentFilterSetup) {
        // The listener is replaced on each opening, so a change always writes into the presenter
        // as it is now.
        equipmentFilterFragment.setup(object : FilterEquipmentBottomSheetFragment.Listener {
            override fun onEquipmentFilterChanged(newSetup: EquipmentFilterSetup) {
                // Having every item selected is treated as having no equipment filter
                if (newSetup.options.all { it.selected }) {
                    newSetup.options.forEach { it.selected = false }
                }
                // The setup is stored before reloadData so the reload and the next opening of the
                // sheet see the same options.
                presenter.equipmentFilterSetup = newSetup
                presenter.workoutFilter.includeEquipment = newSetup.getSelectedItems()
                presenter.reloadData()
                // Analytics records the apply only after the reload has been started; the tap is
                // recorded separately in refreshEquipmentFilter.
                presenter.trackFilterAnalytics("equipment", AnalyticsEvent.ACTION_FILTER_APPLY)
            }
        }, equipmentFilterSetup)
        showInBottomSheet(equipmentFilterFragment, binding.screenContainer)
    }

    override fun showLevelFilter(optionItems: List<BottomSheetFilterOptionItem>, optionListener: (List<BottomSheetFilterOptionItem>) -> Unit) {
        showOptionsFilter(
            R.string.workout_filter_level_title,
            BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE,
            optionItems,
            optionListener,
        )
    }

    override fun showDurationFilter(optionItems: ArrayList<BottomSheetFilterOptionItem>, optionListener: (List<BottomSheetFilterOptionItem>) -> Unit) {
        showOptionsFilter(
            R.string.workout_filter_duration_title,
            BottomSheetFilterOptionAdapter.SelectionType.SINGLE,
            optionItems,
            optionListener,
        )
    }

    override fun showCreatorFilter(optionItems: List<BottomSheetFilterOptionItem>, optionListener: (List<BottomSheetFilterOptionItem>) -> Unit) {
        showOptionsFilter(
            R.string.workout_filter_creator_title,
            BottomSheetFilterOptionAdapter.SelectionType.SINGLE,
            optionItems,
            optionListener,
        )
    }

    override fun showMessage(message: String) {
        // Posting through a view queues the toast on the main thread, so the presenter may call
        // this from any point in its flow.
        binding.searchBar.post {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showWorkoutPreviews(workoutPreviews: List<WorkoutPreviewListItem>) {
        adapter.submitList(workoutPreviews)
    }

    override fun showLoader() {
        binding.loader.show()
    }

    override fun hideLoader() {
        binding.loader.hide()
    }

    /**
     * The view is inserted at collection.position, so positions must match child indices in
     * collectionsContainer; updateCollection and removeCollection look views up by the same index.
     */
    override fun addCollection(collection: WorkoutCollectionViewModel) {
        val collectionView = WorkoutCollectionView(this)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.collectionsContainer.addView(collectionView, collection.position, layoutParams)
        // setItems followed by notifyDataSetChanged redraws every row of the compact list.
        collectionView.adapterCompact.setItems(collection.listItems)
        collectionView.adapterCompact.notifyDataSetChanged()
        collectionView.setCollectionTitle(collection.title)
        collectionView.setTitleClickListener { presenter.onCollectionTitleClicked(collection) }
        // Workout taps and the action button route to the same presenter handlers as the bus
        // events subscribed in onResume.
        collectionView.onWorkoutClicked = { presenter.onSingleCollectionItemClicked(it) }
        collectionView.onActionClicked = { presenter.onCreateWorkoutClicked() }

        // The action button is shown or hidden on each add and update, so a collection that loses
        // its create button hides it again.
        if (collection.hasCreateButton) {
            collectionView.showActionButton(R.string.action_get_started, collectionView.clickListener)
        } else {
            collectionView.hideActionButton()
        }
    }

    override fun updateCollection(collection: WorkoutCollectionViewModel) {
        // The child at this index must be a WorkoutCollectionView; a missing child gives null and
        // another view type fails the cast, and either way this line throws.
        val collectionView = binding.collectionsContainer.getChildAt(collection.position) as WorkoutCollectionView
        collectionView.adapterCompact.setItems(collection.listItems)
        collectionView.adapterCompact.notifyDataSetChanged()

        if (collection.hasCreateButton) {
            collectionView.showActionButton(R.string.action_get_started, collectionView.clickListener)
        } else {
            collectionView.hideActionButton()
        }
    }

    override fun removeCollection(collection: WorkoutCollectionViewModel) {
        // Removing a child moves every later child down one index, so positions the presenter
        // keeps for later collections must allow for this.
        binding.collectionsContainer.removeViewAt(collection.position)
    }

    override fun showNoWorkouts() {
        binding.noContentView.setImageAndText(R.drawable.workout_overview_no_workouts, R.string.workout_overview_no_workouts)
        binding.noContentView.visibility = View.VISIBLE
    }

    override fun showWorkoutViewUpgradePrompt() {
        // Both upgrade prompts differ only in the message type; on confirmation the type's
        // translation is passed on to the pro features screen.
        becomeProController.showBecomeProMessage(BecomeProController.BecomeProMessageType.WORKOUT_VIEW, object : BecomeProController.Listener {
            override fun onBecomeProRequired(requiredType: BecomeProController.BecomeProMessageType) {
                navigator.openProFeatures(requiredType.translation)
            }
        })
    }

    override fun showUpgradePrompt() {
        becomeProController.showBecomeProMessage(BecomeProController.BecomeProMessageType.WORKOUT_CREATE, object : BecomeProController.Listener {
            override fun onBecomeProRequired(requiredType: BecomeProController.BecomeProMessageType) {
                navigator.openProFeatures(requiredType.translation)
            }
        })
    }

    override fun setCreateAllowed(showCreateButton: Boolean) {
        // When creating is not allowed the subtitle is null, but the button callback still goes to
        // presenter.onCreateWorkoutClicked, which decides what happens next.
        val subtitle = if (showCreateButton) {
            getString(R.string.workout_overview_create_own_workout)
        } else {
            null
        }

        binding.noContentView.setContentWithButton(R.drawable.workout_overview_create_workout, getString(R.string.workout_overview_no_workouts_yet), subtitle) {
            presenter.onCreateWorkoutClicked()
        }

        binding.noContentView.resizeImage()
        binding.noContentView.applyPrimaryColor()
        binding.noContentView.visibility = View.VISIBLE
    }

    /**
     * Each refresh method makes its button visible, attaches a throttled click that opens its
     * sheet and resets it to deselected; the matching set method then selects it and sets its
     * label for the current filter.
     */
    override fun refreshDurationFilter() {
        binding.durationFilterButton.show()
        binding.durationFilterButton.setThrottledClickListener { presenter.filterDurationOptionsClicked() }
        binding.durationFilterButton.deselect()
    }

    override fun refreshGoalFilter() {
        binding.goalFilterButton.show()
        binding.goalFilterButton.setThrottledClickListener { presenter.filterGoalOptionsClicked() }
        binding.goalFilterButton.deselect()
    }

    override fun refreshEquipmentFilter() {
        binding.equipmentFilterButton.show()
        binding.equipmentFilterButton.setThrottledClickListener {
            // The equipment button opens the sheet directly through the view, using the
            // presenter's current setup, rather than going through a presenter click method.
            presenter.view.showEquipmentFilter(presenter.equipmentFilterSetup)
            presenter.trackFilterAnalytics("equipment", AnalyticsEvent.ACTION_FILTER_TAP)
        }
        binding.equipmentFilterButton.deselect()
    }

    override fun refreshCreatorFilter() {
        binding.creatorFilterButton.show()
        binding.creatorFilterButton.setThrottledClickListener { presenter.filterCreatorOptionsClicked() }
        binding.creatorFilterButton.deselect()
    }

    override fun refreshDurationSelection() {
        binding.filterButtonContainer.show()

        val filterButtons = listOf(
            binding.goalFilterButton,
            binding.durationFilterButton,
            binding.equipmentFilterButton,
            binding.difficultyFilterButton,
            binding.creatorFilterButton,
        )

        // Reset the filterButton container view order so that:
        // - Selected (filtered) filterButtons appear before deselected filterButtons
        // - Otherwise they keep their original order as defined above
        filterButtons.forEach {
            // bringChildToFront moves a child to the end of the container's child list, so this
            // first pass puts all five buttons back in the listed order.
            binding.filterButtonContainer.bringChildToFront(it)
        }
        filterButtons.forEach {
            // Moving only the inactive buttons to the end leaves the active ones first. For
            // example, with only equipment active the order becomes equipment, goal, duration,
            // difficulty, creator.
            if (!it.isActive) {
                binding.filterButtonContainer.bringChildToFront(it)
            }
        }

        // Scrolling back to the start keeps the active buttons, which now come first, in view.
        binding.filterBar.scrollTo(0, 0)
    }

    override fun setSelectedGoals(goals: ArrayList<Goal>) {
        // With no goals the button shows its default label, with one it shows that goal's name,
        // and with more it shows a count, for example three goals give "3 " followed by a string
        // resource.
        when (goals.size) {
            0 -> {
                binding.goalFilterButton.deselect()
                binding.goalFilterButton.setText(R.string.workout_filter_goal)
            }
            1 -> {
                binding.goalFilterButton.select()
                binding.goalFilterButton.text = goals.first().name
            }
            else -> {
                binding.goalFilterButton.select()
                binding.goalFilterButton.text = "${goals.size} ${resources.getString(2131952881)}"
            }
        }
    }

    override fun setDurationSelection(selectedOption: BottomSheetDurationFilterOptionItem?) {
        // A null option and an option with a null duration are both treated as no duration filter.
        if (selectedOption?.duration == null) {
            binding.durationFilterButton.deselect()
            binding.durationFilterButton.setText(R.string.workout_filter_duration)
        } else {
            binding.durationFilterButton.select()
            binding.durationFilterButton.text = selectedOption.name
        }
    }

    override fun setEquipmentSelection(equipmentNames: Set<String>) {
        // The same zero, one or many rule as for goals; with many, the count follows a resource
        // string and a colon, as in "...: 4".
        when (equipmentNames.size) {
            0 -> {
                binding.equipmentFilterButton.deselect()
                binding.equipmentFilterButton.setText(R.string.workout_filter_equipment)
            }
            1 -> {
                binding.equipmentFilterButton.select()
                binding.equipmentFilterButton.text = equipmentNames.first()
            }
            else -> {
                binding.equipmentFilterButton.select()
                binding.equipmentFilterButton.text = "${resources.getString(2131952631)}: ${equipmentNames.size}"
            }
        }
    }

    override fun getSelectedCreatorId(): Long {
        return config.timestamp.getMillis()
    }

    override fun setCreatedByMe(createdByMe: Boolean) {
        if (createdByMe) {
            binding.creatorFilterButton.select()
            binding.creatorFilterButton.setText(R.string.workout_filter_created_by_me)
        } else {
            binding.creatorFilterButton.deselect()
            binding.creatorFilterButton.setText(R.string.workout_filter_creator)
        }
    }

    /**
     * Makes the difficulty button visible, sends its throttled clicks to the level options and
     * resets it to deselected, like the refresh methods above.
     */
    override fun showProgress() {
        binding.difficultyFilterButton.show()
        binding.difficultyFilterButton.setThrottledClickListener { presenter.filterLevelOptionsClicked() }
        binding.difficultyFilterButton.deselect()
    }

    override fun setLevelFilter(levelSelections: List<Difficulty>) {
        when (levelSelections.size) {
            0 -> {
                binding.difficultyFilterButton.deselect()
                binding.difficultyFilterButton.setText(R.string.workout_filter_level)
            }
            1 -> {
                binding.difficultyFilterButton.select()
                // A single level is labelled with that difficulty's own title resource, not a
                // count.
                binding.difficultyFilterButton.text = resources.getString(levelSelections.first().titleResId)
            }
            else -> {
                binding.difficultyFilterButton.select()
                binding.difficultyFilterButton.text = "${levelSelections.size} ${resources.getString(2131953224)}"
            }
        }
    }

    private fun showOptionsFilter(
        @StringRes titleResId: Int,
        selectionType: BottomSheetFilterOptionAdapter.SelectionType,
        optionItems: List<BottomSheetFilterOptionItem>,
        optionListener: (List<BottomSheetFilterOptionItem>) -> Unit,
    ) {
        val listener = object : BottomSheetFilterOptionFragment.Listener {
            override fun onItemsSelected(items: List<BottomSheetFilterOptionItem>) {
                // The sheet is dismissed before the presenter's listener runs, so any new sheet or
                // view update it starts comes after the dismissal.
                filterOptionFragment.dismiss()
                optionListener.invoke(items)
            }
        }
        // The shared fragment is given new title, selection type, items and listener each time, so
        // only the latest caller receives the selection.
        filterOptionFragment.setup(
            resources.getString(titleResId),
            selectionType,
            optionItems,
            listener,
            null,
        )
        showInBottomSheet(filterOptionFragment, binding.screenContainer)
    }

    /**
     * Serializable so the whole Config can travel as a single intent extra and be read back by the
     * config property.
     */
    class Config(
        val timestamp: Timestamp,
        val title: String?,
        val goals: List<Goal>?,
        /** A search to run when the screen opens, in place of the plain workout list. */
        val initialQuery: String? = null,
    ) : Serializable

    companion object
}
