/*
 * Drives the workout editor screen: it loads a plan definition with its activities per day, shows
 * them in the view, and turns user actions (selection, linking, moving, copying, deleting, day
 * changes, dropdowns, image picking) into writes through the injected interactors and data
 * mappers. bindView must run first, because it sets the view, the selector and the construction
 * parameters that nearly every other method reads, and it starts the first load. daysInteractor
 * holds the per-day state; after a write the presenter refreshes the list from it, often by
 * calling reloadActivities. Most Rx work is added to one CompositeSubscription, and coroutine work
 * runs in presenterScope. onFinish ends the session by saving the plan with its name, days and
 * image, or by deleting it when no day has activities.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

import android.content.Intent
import android.graphics.Bitmap
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeAndAdd
import velrato.android.common.extensions.subscribeIgnoringResult
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.extensions.zipAll
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.selection.Selector
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.android.virtuagym.presentation.screen.workout.editor.model.DorteNorWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivitiesDeleteInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDaysInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorWorkoutImagesInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayMenuOption
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorView
import velrato.android.virtuagym.presentation.screen.workout.editor.view.modifymode.WorkoutEditorModifyMode
import velrato.android.virtuagym.presentation.screen.workout.editor.view.modifymode.WorkoutEditorModifyModePresenter
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import kotlinx.coroutines.launch
import rx.Single
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject
import kotlin.jvm.internal.Ref

/**
 * Serves as the listener for modify-mode callbacks (the on...Clicked methods and onModeDestroyed)
 * and as the image picker's ActivityStarter, which it forwards to the view.
 */
class WorkoutEditorPresenter @Inject constructor() : ScreenPresenter(), WorkoutEditorModifyMode.Listener, ImagePickerController.ActivityStarter {

    @Inject
    lateinit var modifyModePresenter: WorkoutEditorModifyModePresenter

    @Inject
    lateinit var editorBus: WorkoutEditorBus

    @Inject
    lateinit var deleteInteractor: WorkoutEditorActivitiesDeleteInteractor

    @Inject
    lateinit var daysInteractor: WorkoutEditorDaysInteractor

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var selectionLinkableValidator: SelectionLinkableValidator

    @Inject
    lateinit var linkInteractor: ActivityListItemLinkInteractor

    @Inject
    lateinit var imagePickerController: ImagePickerController

    @Inject
    lateinit var bitmapResizer: BitmapResizer

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor

    @Inject
    lateinit var multipleSaveInteractor: ActivityMultipleSaveInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var imageApiRepository: ImageApiRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Assigned only in bindView; reading it before bindView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: WorkoutEditorView

    /**
     * Becomes true only inside loadData's zip callback, once the plan and its activities have both
     * arrived and the day state is filled.
     */
    var isDataLoaded: Boolean = false

    /**
     * Assigned by loadData. reloadActivities copies only the days onto this same instance, so
     * name, difficulty and other fields keep their first-load values until saveWorkout changes
     * them.
     */
    lateinit var planDefinition: PlanDefinition


    @Inject
    lateinit var model: WorkoutEditorModel

    /**
     * Recreated on each bindView; its items are replaced by updateItems whenever a day's list is
     * shown, so selections always refer to the visible day.
     */
    lateinit var selector: Selector<ListItem>

    lateinit var constructionParameters: WorkoutEditorConstructionParameters

    /**
     * Filled asynchronously from bindView with no ordering against loadData; findGoal and the goal
     * dropdown read it and throw if it is not assigned yet.
     */
    lateinit var goals: ArrayList<Goal>

    /**
     * Set by onTogglePrivacyChecked; while it is true, onFinish leaves the days unmarked as
     * synced.
     */
    var hasPendingChanges = false

    /** Set once the member confirms the discard dialog; activities then open editable. */
    var isUserDiscardingEdits = false

    @Inject
    lateinit var retrieveInteractor: WorkoutEditorRetrieveInteractor

    @Inject
    lateinit var workoutImagesInteractor: WorkoutEditorWorkoutImagesInteractor

    /**
     * Set from the loaded plan in showPlanDefinition and replaced by the goal dropdown; reading it
     * before either happens throws.
     */
    lateinit var selectedGoal: Goal

    /**
     * Holds the Rx subscriptions started by this presenter so they can be managed together.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Shared error callback for subscriptions whose failures are only logged.
     */
    val onErrorLogger = OnErrorLogException()

    /**
     * These three keep their defaults until showPlanDefinition copies the stored plan's values
     * into them.
     */
    var selectedDifficulty = Difficulty.NOVICE

    var daysPerWeek = 1

    var privacy: Privacy = Privacy.MYSELF

    /**
     * The view is stored before constructionParameters is read from it, and both are set before
     * loadData, which needs the plan definition id.
     */
    fun bindView(view: WorkoutEditorView) {
        this.view = view
        selector = Selector()
        constructionParameters = this.view.constructionParameters
        presenterScope.launch {
            showOpeningMessage()
        }
        // The privacy control appears only when sync is enabled, the club is not on freemium
        // coaching and plan creation is allowed; any other combination hides it.
        if (userDetails.isSyncEnabled() && !clubFeatures.isFreemiumCoaching() && clubFeatures.isPlanCreationEnabled()) {
            this.view.showPrivacyHolder()
        } else {
            this.view.hidePrivacyHolder()
        }
        // Runs alongside loadData; neither waits for the other.
        presenterScope.launch { goals = ArrayList(goalRetrieveInteractor.getGoalsAsync()) }
        loadData()
    }

    /**
     * Waits for both the plan definition and the per-day activities, then fills the form and the
     * day state in one callback.
     */
    private fun loadData() {
        val planDefinitionId = constructionParameters.planDefinitionId
        val planDefinitionSingle = model.retrievePlanDefinition(planDefinitionId)
        val activitiesSingle = retrieveInteractor.retrieveItems(planDefinitionId)
        // The zip function does all the work and returns true only because zip needs a value;
        // subscribeIgnoringResult drops it.
        val subscription = Single.zip(planDefinitionSingle, activitiesSingle) { planDefinition, activitiesPerDay ->
            this.planDefinition = planDefinition
            showPlanDefinition(planDefinition)
            // setWeeks must come before the reads of dayListItems and currentDayItems below, since
            // both are derived from the weeks it sets.
            daysInteractor.setWeeks(activitiesPerDay, planDefinition.days)
            isDataLoaded = true
            view.setDayItems(ArrayList(daysInteractor.dayListItems))
            updateDayTitle()
            updateItems(daysInteractor.currentDayItems)
            true
        }.applySchedulers().subscribeIgnoringResult()
        subscriptions.add(subscription)
    }

    /** Fills the form with the stored workout, so that a save keeps what the member did not change. */
    private fun showPlanDefinition(plan: PlanDefinition) {
        // Each .also keeps the presenter field and the view showing the same value.
        view.name = plan.name
        view.setDescription(plan.description)
        selectedDifficulty = plan.difficulty.also { view.setDifficulty(it) }
        selectedGoal = plan.goal.also { view.setGoal(it) }
        daysPerWeek = plan.daysPerWeek.also { view.setDaysPerWeek(it) }
        privacy = plan.privacy.also { view.setPrivacy(it) }
    }

    /**
     * Re-reads storage after a write, but unlike loadData it leaves the form fields alone and
     * copies only the days onto the held plan, so unsaved edits in the form survive.
     */
    fun reloadActivities() {
        val planDefinitionId = constructionParameters.planDefinitionId
        val planDefinitionSingle = model.retrievePlanDefinition(planDefinitionId)
        val activitiesSingle = retrieveInteractor.retrieveItems(planDefinitionId)
        val subscription = Single.zip(planDefinitionSingle, activitiesSingle) { planDefinition, activitiesPerDay ->
            this.planDefinition.days = planDefinition.days
            daysInteractor.setWeeks(activitiesPerDay, this.planDefinition.days)
            updateItems(daysInteractor.currentDayItems)
            true
        }.applySchedulers().subscribeIgnoringResult()
        subscriptions.add(subscription)
    }

    /**
     * Returns the goal with the same id as the given one, or the first goal if there is none.
     */
    fun findGoal(goal: Goal): Goal {
        // Example: with goal ids [3, 7], a goal with id 7 returns the stored goal 7 and id 9
        // returns goal 3; an empty list throws NoSuchElementException.
        return goals.firstOrNull { it.id == goal.id } ?: goals.first()
    }

    /**
     * After selecting, the link, unlink and edit options are recomputed from the whole selection,
     * not just the toggled item.
     */
    fun toggleActivitySelection(item: ListItem) {
        selector.select(item)
        view.notifyActivitiesChanged()
        // Editing is only possible for a single selected item.
        if (selector.hasMultipleSelected()) {
            modifyModePresenter.setEditEnabled(false)
        } else {
            modifyModePresenter.setEditEnabled(true)
        }
        updateLinkableState()
        updateUnlinkableState()
        // Passes this presenter as listener, so the modify-mode callbacks below are delivered
        // here.
        modifyModePresenter.enterModifyMode(this)
    }

    /**
     * Modify mode stays open while at least one item is still selected.
     */
    fun deselectActivity(item: ListItem) {
        selector.deselect(item)
        view.notifyActivitiesChanged()
        updateLinkableState()
        updateUnlinkableState()
        if (selector.getSelectedItems().isEmpty()) {
            modifyModePresenter.exitModifyMode()
        }
    }

    /**
     * Saves when at least one day has an activity; otherwise the whole plan is deleted.
     */
    fun onFinish() {
        if (daysInteractor.activitiesByDay.entries.any { it.value.isNotEmpty() }) {

            presenterScope.launch {
                // Changes are persisted before saveWorkout, so the saved plan and its activities
                // agree.
                daysInteractor.persistChanges()
                if (!hasPendingChanges) {
                    // Days are marked synced only when no privacy change is waiting for
                    // confirmation.
                    daysInteractor.markSynced()
                }
                saveWorkout()
            }
        } else {
            // There are no activities at all. Delete the plan.
            deleteWorkout()
        }
    }

    private fun deleteWorkout() {
        // Deletes through the model's own plan definition, then closes the screen with a deleted
        // result only on success.
        val subscription = model.planDefinitionDataMapper.delete(model.planDefinition).subscribeOnSuccess {
            view.finishWithWorkoutDeleted()
        }
        subscriptions.add(subscription)
    }

    /**
     * Stores the new activity on the current day of this plan and returns it as a one-element
     * list.
     */
    suspend fun onAddActivity(data: ActivityEditableData): List<Activity> {
        val activity = editableDataSaveInteractor.saveActivity(data, constructionParameters.planDefinitionId, daysInteractor.currentDayNumber)
        return listOf(activity)
    }

    /**
     * Builds the final name, day names and thumbnail, then saves the plan exactly once on every
     * branch.
     */
    private suspend fun saveWorkout() {
        var title = view.name
        // An empty name is replaced with the default name string resource.
        if (title.isEmpty()) {
            title = resourceRetriever.getString(R.string.workout_editor_default_name)
        }

        val listItemsByDay = daysInteractor.listItemsByDay
        val dayNames = planDefinition.dayNames.toMutableList()
        val updatedDayNames = ArrayList<String>()
        // Day names are looked up by each day's position in listItemsByDay. Example: days [A], [],
        // [B] with names ["Legs", "Rest", "Arms"] give ["Legs", "Arms"]; a day with no stored name
        // gets "".
        listItemsByDay.values.forEachIndexed { index, dayItems ->
            if (dayItems.isNotEmpty()) {
                // Only days that still have items keep their name.
                updatedDayNames.add(dayNames.getOrElse(index) { "" })
            }
        }
        planDefinition.dayNames = updatedDayNames
        // Called after dayNames changes so the plan's day length matches the new list.
        planDefinition.recalculateDaysLength()

        // Passes the chosen title, wrapped in a Ref.ObjectRef, to
        // WorkoutEditorPresenterSaveWorkoutUpdatePlanDefinition and runs it; each branch below
        // calls this once, after setting any thumbnail.
        fun updatePlanDefinition() =
            WorkoutEditorPresenterSaveWorkoutUpdatePlanDefinition(this, Ref.ObjectRef<String>().apply { element = title }).invoke()

        // The first selected image decides the thumbnail; with none selected, the current
        // thumbnail is kept.
        val newImage = workoutImagesInteractor.visibleItems.firstOrNull { it.isSelected }
        if (newImage == null) {
            updatePlanDefinition()

        } else if (newImage.isPredefinedImage) {
            // Predefined Image
            planDefinition.thumbnail = newImage.predefinedImageName
            planDefinition.recalculateDaysLength()
            updatePlanDefinition()

        } else {
            // New image upload
            view.showLoadingDialog()
            // A non-predefined image must carry a bitmap, or the !! throws. On an upload error the
            // plan is still saved with its old thumbnail and the exception is logged.
            when (val result = imageApiRepository.uploadImage(newImage.bitmap!!)) {
                is ApiResult.Error -> {
                    updatePlanDefinition()
                    Logger.logException(result.exception)
                }

                is ApiResult.Success -> {
                    // On success the uploaded file name becomes the thumbnail before saving.
                    planDefinition.thumbnail = result.data.result.filename
                    planDefinition.recalculateDaysLength()
                    updatePlanDefinition()
                }

                else -> updatePlanDefinition()
            }
        }
    }

    /**
     * Saves the new order of the activities of the current day.
     */
    fun saveNewOrder() {
        // Builds one update per activity of the current day, in its current order.
        val orderUpdates = ArrayList<Single<Int>>()
        for (activity in daysInteractor.currentDayActivities) {
            orderUpdates.add(activityDataMapper.updateActivity(activity))
        }
        // zipAll combines them into one subscription; any failure is only logged.
        val subscription = orderUpdates.zipAll().subscribe({}, onErrorLogger)
        subscriptions.add(subscription)
    }

    /**
     * Update the Workout day when a day item is clicked.
     */
    fun resetDay(item: WorkoutEditorDayListItem) {
        // The day is selected first, because the title, day list and activity list below are all
        // read from the newly current day.
        daysInteractor.selectDay(item)
        val dayListItems = daysInteractor.dayListItems
        updateDayTitle()
        view.setDayItems(ArrayList(dayListItems))
        updateItems(daysInteractor.currentDayItems)
    }

    fun updateItems(listItems: List<ListItem>) {
        // Replacing the selector's items means any selection refers only to the day now shown.
        selector.items = listItems
        if (listItems.isNotEmpty()) {
            // hideNoContent runs in both branches before the matching content is shown.
            view.hideNoContent()
            view.forceContextUpdate()
            view.showActivityList()
            view.setActivityItems(listItems)
        } else {
            // Set the empty state
            view.hideNoContent()
            view.hideActivityList()
            view.showNoContent()
        }
    }

    fun updateDayTitle() {
        // currentDay is zero-based, so index 0 is formatted as day number 1.
        val dayName = resourceRetriever.getString(R.string.workout_editor_day_title, daysInteractor.currentDay + 1)
        view.setTitle(dayName)
    }

    /**
     * Update the linkable state of the selected activities
     * enable or disable the link menu option depending on if in the current selection there are activities we can link.
     */
    fun updateLinkableState() {
        // The link option follows the validator's verdict on the whole current selection.
        if (selectionLinkableValidator.isLinkable(selector.getSelectedItems())) {
            modifyModePresenter.setLinkEnabled(true)
        } else {
            modifyModePresenter.setLinkEnabled(false)
        }
    }

    /**
     * Update the "unlinkable" state of the selection, i.e. enable or disable the unlink menu option
     * depending on if the current selection can be unlinked.
     */
    fun updateUnlinkableState() {
        if (selectionLinkableValidator.isUnLinkable(selector.getSelectedItems())) {
            modifyModePresenter.setUnlinkEnabled(true)
        } else {
            modifyModePresenter.setUnlinkEnabled(false)
        }
    }

    fun showDaysPerWeekDropdown() {
        // The chosen item's uniqueId is the day count itself; for example uniqueId 3 sets three
        // days per week.
        view.showDaysPerWeekOptions(daysPerWeek) { selectedItem ->
            daysPerWeek = selectedItem.uniqueId.toInt()
            view.setDaysPerWeek(daysPerWeek)
        }
    }

    fun showGoalDropdown() {
        // The picked item is matched back to a goal by id; if none matches, first throws.
        view.showGoalOptions(goals, selectedGoal) { selectedItem ->
            val goal = goals.first { it.id == selectedItem.uniqueId }
            selectedGoal = goal
            view.setGoal(goal)
        }
    }

    fun showPrivacyDropdown() {
        // Only values in Privacy.WORKOUT are offered; the picked uniqueId is compared with each
        // value's ordinal.
        view.showPrivacyOptions(privacy) { selectedItem ->
            val selectedPrivacy = Privacy.WORKOUT.first { it.ordinal.toLong() == selectedItem.uniqueId }
            privacy = selectedPrivacy
            view.setPrivacy(selectedPrivacy)
        }
    }

    fun showLevelDropdown() {

        // The picked uniqueId is matched against Difficulty ids; if none matches, first throws.
        view.showDifficultyOptions(selectedDifficulty) { selectedItem ->

            val difficulty = Difficulty.values().first { it.id.toLong() == selectedItem.uniqueId }
            selectedDifficulty = difficulty
            view.setDifficulty(difficulty)
        }
    }


    fun onDayMenuOptionSelected(option: WorkoutEditorDayMenuOption) {
        when (option) {
            WorkoutEditorDayMenuOption.DUPLICATE_DAY -> copyActivitiesOfSelectedDayToNewDay()
            WorkoutEditorDayMenuOption.DELETE_DAY -> removeDay()
        }
    }

    private fun copyActivitiesOfSelectedDayToNewDay() {
        // Reads the source activities before addDay, since the copy target is taken from
        // currentDayNumber after addDay.
        val activities = daysInteractor.currentDayActivities
        addDay()
        // Once the copies are stored, the list is refreshed to show them on the new day.
        val subscription = copyActivitiesToDay(daysInteractor.currentDayNumber, activities).subscribeOnSuccess {
            updateItems(daysInteractor.currentDayItems)
        }
        subscriptions.add(subscription)
    }

    fun removeDay() {
        // Deletes every activity of the current day, then reloads from storage so the day state is
        // rebuilt without them.
        val deleteActivities = deleteInteractor.deleteActivities(daysInteractor.currentDayActivities)
        val subscription = deleteActivities.applySchedulers().subscribeOnSuccess {
            reloadActivities()
        }
        subscriptions.add(subscription)
    }

    /**
     * Turning the privacy switch on is a pending change that the member confirms in the discard
     * dialog; turning it off drops it.
     */
    fun onTogglePrivacyChecked(checked: Boolean) {
        // Unchecking clears the pending flag straight away, with no dialog.
        hasPendingChanges = checked
        if (checked) {
            view.showDiscardDialog()
        }
    }

    /** Brings the day being edited into view in the day list. */
    fun pinDay() {
        // Scrolls to the current day by its zero-based index.
        view.scrollToDay(daysInteractor.currentDay)
    }

    fun addDay() {
        // After the day is added, the title, day list and activity list are refreshed, and the day
        // list scrolls to the end.
        daysInteractor.addDay()
        updateDayTitle()
        view.setDayItems(ArrayList(daysInteractor.dayListItems))
        updateItems(daysInteractor.currentDayItems)
        view.scrollToLastDay()
    }

    /**
     * Saves copies of the given activities on the given day, ordered after the activities already on that day.
     */
    fun copyActivitiesToDay(dayNumber: Int, activities: List<Activity>): Single<Int> {
        // Each copy has its day set to the target, so the copies carry the new day number; the
        // source activities keep theirs.
        val copies = activities.map { activity ->
            // The copy keeps the plan of the source activity (its local plan id); a source with no
            // plan throws here.
            activityFactory.createFromPlan(activity, activity.workoutId!!).also { it.workoutDay = dayNumber }
        }
        // The target day's existing activities come first and the copies are appended, then all
        // are renumbered from 1. Example: 2 existing plus 3 copies get orders 1, 2 (existing) and
        // 3, 4, 5 (copies).
        val dayActivities = (daysInteractor.activitiesByDay[dayNumber] ?: emptyList()).toMutableList()
        dayActivities.addAll(copies)
        dayActivities.forEachIndexed { index, activity ->
            activity.updateOrder(index + 1)
        }
        // Only the copies are inserted; existing activities are renumbered only in memory here.
        return activityDataMapper.insertActivities(copies).applySchedulers()
    }

    /**
     * Copy the currently selected activities to the given day.
     */
    fun onCopyActivitiesToDayOptionsDaySelected(dayIndex: Int) {
        // Linked containers in the selection are flattened before they are turned into activities.
        val selectedActivities = selectedActivities()
        val activities = daysInteractor.getAllActivitiesFrom(selectedActivities)
        val dayItem = daysInteractor.dayListItems[dayIndex] as WorkoutEditorDayListItem
        // Switches the screen to the target day before copying, so the result is seen there.
        resetDay(dayItem)
        view.scrollToDay(dayIndex)
        val subscription = copyActivitiesToDay(dayItem.dayNumber, activities).subscribeOnSuccess {
            modifyModePresenter.exitModifyMode()
        }
        subscriptions.add(subscription)
    }

    /**
     * Move the currently selected activities to a different day. The moved activities are deleted from the current day.
     */
    fun onMoveActivitiesToDayOptionsDaySelected(dayIndex: Int) {
        // Choosing the day being edited changes nothing and just leaves modify mode.
        if (dayIndex != daysInteractor.currentDay) {
            val selectedActivities = selectedActivities()
            val activities = daysInteractor.getAllActivitiesFrom(selectedActivities)
            val dayItem = daysInteractor.dayListItems[dayIndex] as WorkoutEditorDayListItem
            resetDay(dayItem)
            view.scrollToDay(dayIndex)
            // flatMap marks the originals deleted only after the copies have been inserted, so a
            // failed insert leaves the originals in place.
            val subscription = copyActivitiesToDay(dayItem.dayNumber, activities)
                .flatMap { model.markActivitiesDeleted(selectedActivities.filterIsInstance<WorkoutEditorActivityItem>()) }
                .subscribeOnSuccess {
                    modifyModePresenter.exitModifyMode()
                }
            subscriptions.add(subscription)
        } else {
            modifyModePresenter.exitModifyMode()
        }
    }

    override fun onMoveClicked() {
        view.showMoveActivitiesOptions(daysInteractor.dayListItems.size - 1)
    }

    override fun onDeleteClicked() {
        // Only plain activity items are marked deleted; linked containers were already expanded by
        // selectedActivities.
        val subscription = model.markActivitiesDeleted(selectedActivities().filterIsInstance<WorkoutEditorActivityItem>())
            .subscribe({
                modifyModePresenter.exitModifyMode()
            }, onErrorLogger)
        subscriptions.add(subscription)
    }

    override fun onLinkClicked() {
        linkSelection()
    }

    private fun linkSelection() {
        // Wraps the selected items in a DorteNorWorkoutEditorListItem, keeping only
        // WorkoutEditorActivityItem entries.
        val createLinkedItem = { activityItems: List<LinkableActivityListItem> ->
            DorteNorWorkoutEditorListItem(activityItems.filterIsInstance<WorkoutEditorActivityItem>())
        }
        // The interactor gets a mutable copy of every shown item, not only the selected ones.
        val subscription = linkInteractor.linkSelected(selector.items.toMutableList(), createLinkedItem).subscribeOnSuccess {
            modifyModePresenter.exitModifyMode()
        }
        subscriptions.add(subscription)
    }

    override fun onUnlinkClicked() {
        unlinkSelection()
    }

    private fun unlinkSelection() {
        // As with linking, the interactor works on a copy of all shown items.
        val subscription = linkInteractor.unlinkSelected(selector.items.toMutableList()).subscribeOnSuccess {
            modifyModePresenter.exitModifyMode()
        }
        subscriptions.add(subscription)
    }

    override fun onModeDestroyed() {
        // Clears the selection and re-reads storage so the list reflects what modify mode wrote.
        selector.clear()
        reloadActivities()
    }

    override fun onSelectAllClicked() {
        // Each shown item is passed to select, then the link and unlink options are recomputed for
        // the new selection.
        for (item in selector.items) {
            selector.select(item)
        }
        updateLinkableState()
        updateUnlinkableState()
        view.notifyActivitiesChanged()
    }

    override fun onDuplicateClicked() {
        view.showCopyActivitiesOptions(daysInteractor.dayListItems.size - 1)
    }

    override fun onDeselectAllClicked() {
        // With nothing selected, the link and unlink options are recomputed before the list is
        // redrawn.
        selector.clear()
        updateLinkableState()
        updateUnlinkableState()
        view.notifyActivitiesChanged()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        view.startActivityForResult(intent, requestCode)
    }

    /**
     * Returns a list of all the currently selected activities. If a linked activities container is encountered,
     * the individual items are added to the list.
     *
     * @return A list of the currently selected activities.
     */
    fun selectedActivities(): ArrayList<Any> {
        // Example: a selection of A plus a linked container of B and C gives [A, B, C]; items of
        // any other type are left out.
        val selectedActivities = ArrayList<Any>()
        for (item in selector.getSelectedItems()) {
            if (item is WorkoutEditorActivityItem) {
                selectedActivities.add(item)
            } else if (item is DorteNorWorkoutEditorListItem) {
                selectedActivities.addAll(item.linkedActivityItems)
            }
        }
        return selectedActivities
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Image picker results are handled first; every other request code goes to the when below.
        if (imagePickerController.isImageRequest(requestCode)) {
            imagePickerController.onActivityResult(requestCode, resultCode, data, object : ImagePickerController.Listener {
                override fun onImageLoaded(image: Bitmap) {
                    // The picked image is resized before it is added, and the view is given the
                    // updated visible images.
                    val adjustedBitmap = BitmapResizer.resize(image)
                    workoutImagesInteractor.addImage(adjustedBitmap)
                    view.setWorkoutImages(workoutImagesInteractor.visibleItems)
                }

                override fun onImageError() {
                }
            })
        } else {
            when (requestCode) {
                // Activities picked in the activity browser.
                31 -> {
                    if (data != null && resultCode == android.app.Activity.RESULT_OK) {
                        val result = data.getSerializableExtra("extra_activity_browser_result") as ActivityBrowserResult
                        presenterScope.launch {
                            handleActivityResult(result)
                        }
                    }
                }
                // Activity returned from the activity editor.
                30 -> {
                    // The safe cast yields null when the extra is missing or of another type, so a
                    // cancelled or empty result is ignored.
                    val editableData = if (data != null && resultCode == android.app.Activity.RESULT_OK) data.getSerializableExtra("extra_editable_data") as? ActivityEditableData else null
                    if (editableData != null) {
                        onModifyActivity(editableData)
                    }
                }
            }
        }
    }

    private fun onModifyActivity(editableData: ActivityEditableData) {
        // Stores the edited activity, then reloads so the list shows the stored version.
        val activitySingle = editableDataSaveInteractor.updateActivity(editableData)
        subscriptions.subscribeAndAdd(activitySingle) {
            reloadActivities()
        }
    }

}
