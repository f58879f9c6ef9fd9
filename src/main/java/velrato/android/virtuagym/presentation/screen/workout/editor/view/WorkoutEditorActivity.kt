/*
 * Runs the workout editor screen, which shows a workout's name, description, images, level, goal,
 * days per week, privacy, a horizontal list of days and the activities of the current day.
 * WorkoutEditorActivity is a passive view: clicks, drags, checkbox changes and bus events are
 * forwarded to WorkoutEditorPresenter, and the presenter pushes results back through the
 * WorkoutEditorView setters and show methods. onCreate must build every adapter before
 * presenter.bindView runs, and the bus subscriptions live only between onResume and onPause.
 * Finishing is routed through the presenter, and the screen really closes through the finishWith
 * methods, which return the launching intent as the result.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.internal.ToolbarElevationScrollListener
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.data.RxBus
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback
import velrato.android.common.presentation.widget.recyclerview.moveable.OnStartDragAndDropListener
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectDorteNorItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorListItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.model.DorteNorWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.presenter.WorkoutEditorPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityWorkoutEditorBinding
import rx.functions.Action1
import java.util.ArrayList
import java.util.Collections
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

/**
 * Implements the editor view contract and the click, checkbox and drag callbacks of both the plain
 * activity rows and the DorteNor grouped rows, so the activity list adapters can report directly
 * to this class.
 */
class WorkoutEditorActivity : BaseActivity(),
    WorkoutEditorView,
    ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityListItem>,
    OnStartDragAndDropListener,
    ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener<ActivityListItem>,
    MovableItemTouchHelperCallback.Listener,
    DorteNorItemViewHolder.OnItemClickedListener<WorkoutEditorActivityItem, DorteNorWorkoutEditorListItem>,
    CanSelectDorteNorItemViewHolder.OnCheckBoxChangedListener<WorkoutEditorActivityItem, DorteNorWorkoutEditorListItem> {

    /**
     * Intent extra keys shared by the reading properties, the state save and restore and the
     * deleted result flag.
     */
    companion object {
        private const val EXTRA_OPENING_MESSAGE = "extra_opening_message"
        private const val EXTRA_PLAN_DEFINITION_LOCAL_ID = "extra_plan_definition_local_id"
        private const val EXTRA_SELECTED_PLAN_DAY = "extra_selected_plan_day"
        private const val EXTRA_CONSTRUCTION_PARAMETERS = "extra_construction_parameters"
        private const val EXTRA_WORKOUT_DELETED = "extra_workout_deleted"
    }

    /**
     * Read once on first access; getIntExtra yields 0 when the extra is absent, and
     * showCongratulationsMessage treats 0 as having no message to show.
     */
    val openingMessageResId: Int by lazy {
        intent.getIntExtra(EXTRA_OPENING_MESSAGE, 0)
    }

    /**
     * Read once from the launching intent and false when the flag was not passed.
     */
    override val isNewWorkout: Boolean by lazy {
        intent.getBooleanExtra("extra_is_new_workout", false)
    }

    /**
     * Reads the intent on every access rather than caching, so the value copied back in
     * onRestoreInstanceState or changed in the intent is what callers see; the cast throws if the
     * extra is missing.
     */
    override val constructionParameters: WorkoutEditorConstructionParameters
        get() {
            return intent.getSerializableExtra(EXTRA_CONSTRUCTION_PARAMETERS) as WorkoutEditorConstructionParameters
        }

    @Inject
    lateinit var presenter: WorkoutEditorPresenter

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * A single bottom sheet instance is reused for every dropdown and reconfigured by
     * showOptionsBottomsheet before each display.
     */
    val optionsBottomSheet = BottomSheetFilterOptionFragment()
    lateinit var dayAdapter: WorkoutEditorDayItemAdapter
    lateinit var activityAdapter: WorkoutEditorActivityAdapter
    lateinit var imageAdapter: WorkoutEditorImagesAdapter
    /**
     * Holds the last dialog created by showLoadingDialog so hideLoadingDialog can dismiss it;
     * stays null until the first show.
     */
    var loadingDialog: LoadingDialog? = null

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Inflated on first access from the main thread only, hence no synchronization; onCreate
     * touches it first through setContentView.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityWorkoutEditorBinding.inflate(layoutInflater)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection happens right after the layout is set and before any use of presenter,
        // accentColor or dialogFactory, since these lateinit fields throw when read before it.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = null
        displayBackArrow(binding.toolbar)
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        binding.toolbar.setStatusBarPadding()

        // Lets the toolbar react to the scroll position of the scroll view.
        binding.scrollView.setOnScrollChangeListener(
            ToolbarElevationScrollListener(binding.toolbar, binding.scrollView) as androidx.core.widget.NestedScrollView.OnScrollChangeListener
        )
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.imageRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Image clicks update the presenter's image list directly: the tapped image becomes the
        // only selected one, then the list is pushed back to this view.
        imageAdapter = WorkoutEditorImagesAdapter(EventDiffWorkoutImageCallback()).apply {
            clickListener = object : WorkoutEditorImagesAdapter.ClickListener {
                override fun onImageClicked(image: WorkoutEditorImageItem) {
                    // Example: with three images and the second tapped, the flags become false,
                    // true, false; equality decides the match.
                    presenter.workoutImagesInteractor.images.forEach { it.isSelected = it == image }
                    presenter.view.setWorkoutImages(presenter.workoutImagesInteractor.images)
                }

                override fun onAddImageClicked() {
                    presenter.imagePickerController.pickImageFromGallery(presenter)
                }
            }
            // Passed to the image adapter before the adapter is attached to the recycler.
            widthRatio = 0.725f
        }
        binding.imageRecycler.adapter = imageAdapter

        binding.levelDropdownBackground.setThrottledClickListener { presenter.showLevelDropdown() }

        binding.goalDropdownBackground.setThrottledClickListener { presenter.showGoalDropdown() }

        binding.daysDropdownBackground.setThrottledClickListener { presenter.showDaysPerWeekDropdown() }

        binding.privacyDropdownBackground.setThrottledClickListener { presenter.showPrivacyDropdown() }

        binding.noContent.setImageAndText(null, R.string.workouts)

        dayAdapter = WorkoutEditorDayItemAdapter()

        binding.dayRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.dayRecycler.adapter = dayAdapter

        val activityViewHolderBuilder = ActivityListItemViewHolderBuilder<ActivityListItem>().apply {
            onItemClickedListener = this@WorkoutEditorActivity
            checkBoxEnabled = true
            onCheckBoxChangedListener = this@WorkoutEditorActivity
        }

        // Row view types 1 and 2 pick the plain activity delegate and the DorteNor grouped
        // delegate; both delegates report back to this activity.
        activityAdapter = WorkoutEditorActivityAdapter().apply {
            delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
                put(1, WorkoutEditorActivityDelegateAdapter(activityViewHolderBuilder))
                put(2, WorkoutEditorDorteNorDelegateAdapter(this@WorkoutEditorActivity, this@WorkoutEditorActivity))
            }
        }
        activityAdapter.setHasStableIds(false)
        // Registering this activity lets drag handles call startDrag, and the list's touch helper
        // reports moves to onItemDragged.
        binding.workoutEditorListActivities.setDragAndDropListener(this)
        binding.workoutEditorListActivities.adapter = activityAdapter

        binding.pinDay.setOnClickListener { presenter.pinDay() }
        binding.addExerciseButton.setOnClickListener(WorkoutEditorOnClickListener(this, 0))
        binding.dayMenuButton.setOnClickListener(WorkoutEditorOnClickListener(this, 1))
        // Tapping the edit button only moves focus into the description field; no text changes
        // here.
        binding.editDescription.setOnClickListener { binding.workoutEditorDescription.requestFocus() }

        binding.workoutEditorDescription.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val textCount = it.length
                    // Description length against its 500 character limit
                    binding.textCounter.text = "$textCount / 500"
                }
            }
        })

        // Bound last so that any view call the presenter makes right away finds the adapters and
        // listeners already set up.
        presenter.bindView(this)
    }

    override fun onResume() {
        super.onResume()
        // Skips the reload until the presenter reports its data as loaded, so a first resume does
        // not reload activities that were never loaded; later resumes, such as after returning
        // from activity detail, refresh the list.
        if (presenter.isDataLoaded) {
            presenter.reloadActivities()
        }
        // Subscriptions are added on every resume and cleared in onPause, so each visible period
        // holds exactly one pair of bus listeners. A day click rebuilds the selected day from its
        // number, and the add day event appends a day.
        presenter.subscriptions.let {
            it.add(RxBus.subscribeOnUi(presenter.editorBus.dayItemClickedObservable, Action1<Int> { dayNumber -> presenter.resetDay(WorkoutEditorDayListItem(dayNumber)) }))
            it.add(RxBus.subscribeOnUi(presenter.editorBus.addDayItemClickedObservable, Action1<Void> { presenter.addDay() }))
        }

        presenter.analyticsInteractor.pageViewed(AnalyticsScreen.WORKOUT_EDITOR)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends modify mode, so selection checkboxes are not still active on
        // return.
        presenter.modifyModePresenter.disableModifyMode()
        presenter.subscriptions.clear()
    }

    override fun finish() {
        // The close request is handed to the presenter; within this class the screen actually
        // closes only through super.finish in finishWithWorkoutDeleted and finishWithResult.
        presenter.onFinish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the construction parameters are written here; they are stored under the same key
        // the getter reads from the intent.
        outState.putSerializable(EXTRA_CONSTRUCTION_PARAMETERS, constructionParameters)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Copies the plan definition id and selected day from the saved state into the intent, so
        // code that reads these extras finds them after recreation; Bundle.getLong yields 0 for a
        // key that is absent.
        intent.putExtra(
            EXTRA_PLAN_DEFINITION_LOCAL_ID,
            savedInstanceState.getLong(EXTRA_PLAN_DEFINITION_LOCAL_ID)
        )
        intent.putExtra(EXTRA_SELECTED_PLAN_DAY, savedInstanceState.getLong(EXTRA_SELECTED_PLAN_DAY))
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun setDescription(description: String) {
        binding.workoutEditorDescription.setText(description)
    }

    /**
     * Null text maps to an empty string, so callers always get a non-null value.
     */
    override val description: String
        get() = binding.workoutEditorDescription.text?.toString() ?: ""

    override var name: String
        get() = binding.workoutNameInput.text?.toString() ?: ""
        set(name) {
            binding.workoutNameInput.setText(name)
        }

    fun setLabel(label: String) {
        binding.workoutLabel.text = label
    }

    override fun setDifficulty(difficulty: Difficulty) {
        binding.levelText.text = resources.getString(difficulty.titleResId)
    }

    override fun setGoal(goal: Goal) {
        binding.goalText.text = goal.name
    }

    override fun setPrivacy(privacy: Privacy) {
        binding.privacyText.text = resources.getString(privacy.nameResId)
    }

    override fun setPrivacyChecked(checked: Boolean) {
        // The listener is removed before checking and attached again afterwards, so a programmatic
        // change does not call presenter.onTogglePrivacyChecked; only user taps reach the
        // presenter.
        binding.switchPrivacy.setOnCheckedChangeListener(null)
        binding.switchPrivacy.isChecked = checked
        binding.switchPrivacy.setOnCheckedChangeListener { _, isChecked -> presenter.onTogglePrivacyChecked(isChecked) }
    }

    override fun setWorkoutImages(workoutImages: ArrayList<WorkoutEditorImageItem>) {
        // The full refresh after submitList makes every row rebind, including selection flags that
        // the image click handler changed in place on the same list objects.
        imageAdapter.submitList(workoutImages)
        imageAdapter.notifyDataSetChanged()
    }

    override fun showGoalOptions(
        goals: ArrayList<Goal>,
        selectedGoal: Goal,
        onItemSelected: (item: BottomSheetFilterOptionItem) -> Unit
    ) {
        // Each goal becomes a sheet option keyed by its id, and the option equal to selectedGoal
        // starts out selected.
        val goalOptions = goals.map {
            BottomSheetFilterOptionItem(it.id, null, name = it.name, isSelected = it == selectedGoal)
        }
        showOptionsBottomsheet(
            goalOptions as ArrayList<BottomSheetFilterOptionItem>,
            R.string.goal,
            onItemSelected
        )
    }

    override fun showDifficultyOptions(
        selectedLevel: Difficulty,
        onItemSelected: (item: BottomSheetFilterOptionItem) -> Unit
    ) {
        // Lists every Difficulty value with its id as the option id, so the callback can map the
        // chosen id back to a level.
        val levelOptions = Difficulty.values().map {
            BottomSheetFilterOptionItem(it.id.toLong(), null, name = resources.getString(it.titleResId), isSelected = it == selectedLevel)
        }

        showOptionsBottomsheet(
            levelOptions as ArrayList<BottomSheetFilterOptionItem>,
            R.string.level,
            onItemSelected
        )
    }

    override fun showDaysPerWeekOptions(
        selectedValue: Int,
        onItemSelected: (item: BottomSheetFilterOptionItem) -> Unit
    ) {
        // Offers 1 to 7 days, and the option id equals the day count. Example: selectedValue 3
        // marks the third option, and choosing the fifth returns id 5.
        val daysPerWeekOptions = (1..7).map {
            BottomSheetFilterOptionItem(
                it.toLong(),
                null,
                name = resources.getQuantityString(R.plurals.days_per_week, it, it),
                isSelected = it == selectedValue
            )
        }
        showOptionsBottomsheet(
            daysPerWeekOptions as ArrayList<BottomSheetFilterOptionItem>,
            R.string.days_per_week,
            onItemSelected
        )
    }

    override fun showPrivacyOptions(
        selectedPrivacy: Privacy,
        onItemSelected: (item: BottomSheetFilterOptionItem) -> Unit
    ) {
        // Only the privacy values in Privacy.WORKOUT are offered, and each option id is the
        // value's ordinal rather than a separate id.
        val privacyOptions = Privacy.WORKOUT.map {
            BottomSheetFilterOptionItem(
                it.ordinal.toLong(),
                null,
                name = resources.getString(it.nameResId),
                isSelected = it == selectedPrivacy
            )
        }
        showOptionsBottomsheet(
            privacyOptions as ArrayList<BottomSheetFilterOptionItem>,
            R.string.privacy,
            onItemSelected
        )
    }

    fun showOptionsBottomsheet(
        options: ArrayList<BottomSheetFilterOptionItem>,
        titleResId: Int,
        onItemSelected: (item: BottomSheetFilterOptionItem) -> Unit
    ) {
        // The sheet is configured for single selection, with the apply button confirming the
        // choice.
        optionsBottomSheet.setup(
            title = resources.getString(titleResId),
            selectionType = BottomSheetFilterOptionAdapter.SelectionType.SINGLE,
            items = options,
            listener = object : BottomSheetFilterOptionFragment.Listener {
                override fun onItemsSelected(items: List<BottomSheetFilterOptionItem>) {
                    optionsBottomSheet.dismiss()

                    // In single selection one flagged item is expected; first throws
                    // NoSuchElementException if the sheet reports none as selected.
                    val selectedItem = items.first { it.isSelected }
                    onItemSelected(selectedItem)
                }
            },
            positiveButtonText = resources.getString(R.string.button_apply)
        )
        // Shown over the screen container, which is also the Snackbar anchor.
        optionsBottomSheet.showInBottomSheet(binding.screenContainer)
    }

    override fun hidePrivacyHolder() {
        binding.privacyHolder.hide()
    }

    override fun showPrivacyHolder() {
        binding.privacyHolder.show()
    }

    fun hideStartingWeights() {
        binding.startingWeightsContainers.hide()
        // Hiding the starting weights also unchecks privacy through setPrivacyChecked, so the
        // presenter's toggle callback does not fire for this change.
        setPrivacyChecked(false)
    }

    override fun showDayOptions() {
        // Options come from a string array; position 0 adds a day, position 1 removes one, and any
        // other position does nothing.
        dialogFactory.createOptionsDialog(
            listOf(*resources.getStringArray(R.array.workout_editor_add_remove_day_context_menu)),
            { position: Int ->
                when (position) {
                    0 -> presenter.addDay()
                    1 -> presenter.removeDay()
                }
            },
            null
        ).show()
    }

    fun hideLoader() {
        binding.loader.hide()
    }

    override fun hideNoContent() {
        binding.noContent.hide()
    }

    override fun setDayItems(dayItems: ArrayList<ListItem>) {
        dayAdapter.setItems(dayItems)
    }

    override fun showDayMenu(actions: ArrayList<WorkoutEditorDayMenuOption>) {
        // Labels are built in the same order as actions, so the tapped position indexes straight
        // back into actions.
        val options = actions.map(WorkoutEditorDayMenuOption::nameResId).map { getString(it) }
        dialogFactory.createOptionsDialog(
            options,
            { position: Int -> presenter.onDayMenuOptionSelected(actions[position]) },
            null
        ).show()
    }

    override fun scrollToDay(firstPinnedDayPosition: Int) {
        binding.dayRecycler.smoothScrollToPosition(firstPinnedDayPosition)
    }

    override fun scrollToLastDay() {
        // Scrolls to the index of the last item the day adapter holds, for example index 4 when it
        // holds five items.
        scrollToDay(dayAdapter.items.size - 1)
    }

    override fun setActivityItems(activityItems: List<ListItem>) {
        activityAdapter.setItems(activityItems)
    }

    override fun notifyActivitiesChanged() {
        activityAdapter.notifyDataSetChanged()
    }

    override fun notifyActivityMoved(fromPosition: Int, toPosition: Int) {
        activityAdapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun showActivityList() {
        binding.workoutEditorListActivities.show()
    }

    override fun hideActivityList() {
        binding.workoutEditorListActivities.hide()
    }

    override fun forceContextUpdate() {
        invalidateOptionsMenu()
    }

    override fun setDaysPerWeek(daysPerWeek: Int) {
        binding.daysText.text = resources.getQuantityString(R.plurals.days_per_week, daysPerWeek, daysPerWeek)
    }

    /**
     * Counts exercises over all days, not just the shown one. Example: days holding 3 and 4
     * activities give 7.
     */
    override fun getTotalExercises(): Int = presenter.daysInteractor.activitiesByDay.values.sumOf { it.size }

    /**
     * Shows the opening message the screen was started with, given the number of exercises.
     */
    override fun showCongratulationsMessage(totalExercises: Int) {
        if (openingMessageResId != 0) {
            // The resource is formatted with totalExercises as its argument.
            Snackbar.make(binding.screenContainer, getString(openingMessageResId, totalExercises), Snackbar.LENGTH_LONG).show()
        }
    }

    fun showSnackbar(messageResId: Int) {
        Snackbar.make(binding.screenContainer, messageResId, Snackbar.LENGTH_LONG).show()
    }

    fun setActivityCount(activityCount: Int) {
        binding.activityCount.text = resources.getQuantityString(R.plurals.days_per_week, activityCount, activityCount)
    }

    override fun onItemClicked(activityItem: ActivityListItem) {
        // Rows in this list are expected to be WorkoutEditorActivityItem; the cast throws for any
        // other item type.
        activityItem as WorkoutEditorActivityItem
        // In modify mode a tap flips the row's selection and redraws the whole list; outside it
        // the tap opens activity detail.
        if (presenter.modifyModePresenter.isModifyModeActive()) {
            if (activityItem.hasCheckBoxChecked) {
                presenter.deselectActivity(activityItem)
            } else {
                presenter.toggleActivitySelection(activityItem)
            }
            presenter.view.notifyActivitiesChanged()
        } else {
            val flowConfigBuilder = ActivityFlowConfig.Builder().apply { showHeader = true }
            if (!presenter.isUserDiscardingEdits) {
                // Detail opens read only unless the user has chosen to discard edits in the
                // discard dialog.
                flowConfigBuilder.canEdit = false
            }
            presenter.navigator.openActivityDetail(activityItem.modelLocalId, activityItem.sport, flowConfigBuilder.build())
        }
    }

    /**
     * Mirrors the tap logic of modify mode: a checked box selects the activity, an unchecked box
     * deselects it.
     */
    override fun onCheckBoxChanged(activityListItem: ActivityListItem, checked: Boolean) {
        activityListItem as WorkoutEditorActivityItem

        if (checked) {
            presenter.toggleActivitySelection(activityListItem)
        } else {
            presenter.deselectActivity(activityListItem)
        }
    }

    override fun showCopyActivitiesOptions(maxNumberOfSelectedActivities: Int) {
        // The chosen position is passed on as the zero based day index.
        showNumberOfDaysDialog(maxNumberOfSelectedActivities) { presenter.onCopyActivitiesToDayOptionsDaySelected(it) }
    }

    override fun showMoveActivitiesOptions(maxNumberOfSelectedActivities: Int) {
        showNumberOfDaysDialog(maxNumberOfSelectedActivities) { presenter.onMoveActivitiesToDayOptionsDaySelected(it) }
    }

    fun saveNewOrder() {
        presenter.saveNewOrder()
    }

    override fun onItemDragged(fromPosition: Int, toPosition: Int) {
        // Called for each step of a drag. Example: dragging from 2 to 3 swaps the backing items at
        // 2 and 3, renumbers the day's activity order, then tells the adapter to animate that
        // single move.
        val daysInteractor = presenter.daysInteractor
        Collections.swap(daysInteractor.listItems, fromPosition, toPosition)
        daysInteractor.updateOrderOfDayActivities()
        presenter.view.notifyActivityMoved(fromPosition, toPosition)
    }

    override fun showLoadingDialog() {
        // A new dialog is created on each call and kept in loadingDialog; it cannot be cancelled
        // by the user and goes away only through hideLoadingDialog.
        loadingDialog = LoadingDialog(this, R.string.loading_message)
        loadingDialog?.tintColor = accentColor.resolveColor()
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Labels are one based and the callback gets the zero based position. Example: a limit of 3
     * gives labels for days 1, 2 and 3, and tapping the third calls back with 2.
     */
    fun showNumberOfDaysDialog(maxNumberOfSelectedDays: Int, onNumberSelected: (position: Int) -> Unit) {
        val items = ArrayList<String>()
        for (i in 0 until maxNumberOfSelectedDays) {
            items.add(getString(R.string.day_number, i + 1))
        }

        dialogFactory.createOptionsDialog(
            items,
            { position: Int -> onNumberSelected(position) },
            null
        ).show()
    }

    override fun showDiscardDialog() {
        val discardDialog = dialogFactory.createOkCancelDialog(
            R.string.workout_editor_discard_changes_dialog_title,
            R.string.workout_editor_discard_changes_dialog_message,
            android.R.string.cancel,
            R.string.keep_going
        )
        // The OK action records that edits are being discarded, which later allows editing when
        // activity detail opens; cancelling clears that choice and unchecks the privacy switch.
        discardDialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                presenter.isUserDiscardingEdits = true
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                presenter.isUserDiscardingEdits = false
                presenter.view.setPrivacyChecked(false)
                dialog?.cancel()
            }
        }
        // Closing the dialog without a button, such as with back, also unchecks privacy, matching
        // the cancel action.
        discardDialog.setOnCancelListener { setPrivacyChecked(false) }
        discardDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to the presenter after the base class, which is how the image picker started
        // from the add image tile gets its answer.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showNoContent() {
        binding.noContent.visibility = View.VISIBLE
    }

    override fun finishWithWorkoutDeleted() {
        // Marks the deletion on the launching intent and returns it as the RESULT_OK data, so the
        // caller can tell a deleted workout from a saved one.
        intent.putExtra(EXTRA_WORKOUT_DELETED, true)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun finishWithResult() {
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun startDrag(viewHolder: RecyclerView.ViewHolder?) {
        // Starts dragging only when the list has a touch helper; a null viewHolder throws.
        binding.workoutEditorListActivities.itemTouchHelper?.startDrag(viewHolder!!)
    }

    override fun onItemClicked(item: DorteNorWorkoutEditorListItem, clickedViewHolderResId: Int) {

        // Same modify mode rule as for plain rows, but based on the group's isSelected flag, and
        // the list is not redrawn here.
        if (presenter.modifyModePresenter.isModifyModeActive()) {
            if (!item.isSelected) {
                presenter.toggleActivitySelection(item)
            } else {
                presenter.deselectActivity(item)
            }
        } else {
            // The value passed as clickedViewHolderResId is used as an index into the group's
            // activities to find which activity to open.
            val activityToNavigateTo = item.activities[clickedViewHolderResId]
            val flowConfigBuilder = ActivityFlowConfig.Builder().apply { showHeader = true }
            if (!presenter.isUserDiscardingEdits) {
                flowConfigBuilder.canEdit = false
            }
            presenter.navigator.openActivityDetail(activityToNavigateTo.modelLocalId, activityToNavigateTo.sport, flowConfigBuilder.build())
        }
    }

    /**
     * Selects or deselects the whole grouped item depending on the new checkbox state.
     */
    override fun onCheckBoxChanged(item: DorteNorWorkoutEditorListItem, checked: Boolean) {

        if (checked) {
            presenter.toggleActivitySelection(item)
        } else {
            presenter.deselectActivity(item)
        }
    }
}
