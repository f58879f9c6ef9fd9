/*
 * refresh loads the definition by the view's local id and stores it in result. showResult then
 * sets the title, the items, the menu entry, the FAB and the pro icon from proOnly, isMine and the
 * AI flag. The action, FAB, delete and discard handlers all read result, so they need a completed
 * refresh first; otherwise the lateinit throws. The slow steps (scheduling, copying, marking
 * deleted) run in coroutines on the presenter's scope, and each handler ends by finishing the
 * screen or opening the editor.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.presenter

import android.content.ContentValues
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.extensions.await
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.features.ai_workout_generator.screen.chat.model.AiChatUserInput
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor
import javax.inject.Inject

/**
 * The detail of one workout (plan definition): its days and activities, and planning it on the
 * selected day. The member's own workouts can be edited and deleted; others are copied before
 * they are edited; a generated (AI) workout can be kept or discarded.
 */
class WorkoutDetailPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var retrieveInteractor: WorkoutDetailRetrieveInteractor
    @Inject lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper
    @Inject lateinit var copyWorkoutInteractor: CopyWorkoutInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var permissionChecker: PermissionChecker
    @Inject lateinit var scheduleWorkoutInteractor: ScheduleWorkoutInteractor
    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var workoutInteractor: WorkoutInteractor
    @Inject lateinit var planDefinitionApiRepository: PlanDefinitionApiRepository

    /**
     * Must be set before any call, since every method queries or drives the screen through it.
     */
    lateinit var view: View

    /** The loaded workout; set by refresh. */
    lateinit var result: WorkoutDetailRetrieveInteractor.Result

    /** Cleared by the screen when it pauses. */
    val subscriptions = CompositeSubscription()

    /** Waits for the members chosen on the user selection screen, when planning for several. */
    var userSelectionCallback: ((List<UserWeight>) -> Unit)? = null

    /** Loads the workout again; a workout that is gone (deleted elsewhere) closes the screen. */
    fun refresh() {
        scope.launch {
            val loaded = retrieveInteractor.retrieve(view.getPlanDefinitionLocalId())
            // The early return leaves result unset or holding the previous load, so nothing is
            // shown for a missing workout.
            if (loaded == null) {
                view.finishWithWorkoutDeleted()
                return@launch
            }
            result = loaded
            showResult(loaded)
        }
    }

    private fun showResult(loaded: WorkoutDetailRetrieveInteractor.Result) {
        val definition = loaded.definition
        view.setTitle(loaded.title)
        view.setItems(loaded.items)

        // The pro icon appears only when a pro-only workout is viewed by a member who is not pro.
        if (definition.proOnly && !userDetails.isPro()) view.showProIcon() else view.hideProIcon()

        // The AI check comes first, so a generated workout shows discard even when isMine is true.
        // Otherwise the member's own workout shows delete, and any other shows unlink.
        when {
            view.isAiGeneratedWorkout() -> view.showDiscardMenuItem()
            definition.isMine -> view.showDeleteMenuItem()
            else -> view.showUnlinkMenuItem()
        }
        if (definition.isMine) view.showFab() else view.hideFab()

        view.updateDateButton()
        view.showActionButton()
    }

    /**
     * Plans the workout on the selected day. A pro workout asks a free member to become pro; the
     * first planning asks for the notification permission once (the dialog calls back here).
     */
    fun onActionButtonClicked() {
        val definition = result.definition
        // The pro check runs before the permission check, so a free member is never asked for
        // notification permission for a pro workout.
        if (definition.proOnly && !userDetails.isPro()) {
            view.showBecomeProMessage()
            return
        }
        if (permissionChecker.isNotificationPermissionDenied()) {
            view.showNotificationPermissionDialog()
            return
        }
        scope.launch {
            view.showLoadingDialog()
            // Start and end are both the selected day, and the day-of-week filter holds only that
            // day's weekday. A selected Wednesday gives start = end = Wednesday and the filter
            // {Wednesday}.
            val day = view.getSelectedDate()
            val activities = try {
                scheduleWorkoutInteractor.schedule(
                    planDefinition = definition,
                    startTime = day,
                    endTime = day,
                    weight = userDetails.getUserWeight(),
                    dayFilters = setOf(day.getDayOfWeek()),
                )
            } catch (e: Exception) {
                // On failure the dialog is hidden before the message, no analytics are logged, and
                // the screen stays open.
                view.hideLoadingDialog()
                view.showErrorMessage(e.message.orEmpty())
                return@launch
            }
            view.hideLoadingDialog()

            // Analytics are logged only after a successful schedule; a generated workout logs its
            // extra event as well.
            val parameters = AnalyticsParameterBuilder()
            parameters.add(AnalyticsParameterEvent.CONTENT_NAME, definition.name)
            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_ADD_WORKOUT, parameters)
            if (view.isAiGeneratedWorkout()) {
                analyticsInteractor.logEvent(AnalyticsEvent.ACTION_AI_WORKOUT_PLANNED)
            }
            // The screen finishes with the first scheduled activity's local id, or 0 when the
            // schedule returned none or that id is null.
            view.finishWithModifiedActivity(activities.firstOrNull()?.localId ?: 0L)
        }
    }

    /** Edits the workout: the member's own directly, any other one as the member's own copy. */
    fun onFabClicked() {
        val definition = result.definition
        if (definition.isMine) {
            // The member's own workout must already have a local id; the !! throws if it is null.
            navigator.openWorkoutEditor(definition.localId!!, view.getSelectedDate())
            return
        }
        scope.launch {
            view.showLoadingDialog()
            // The copy is awaited before the editor opens, so the editor edits the copy's local id
            // and the original definition stays unchanged.
            val copy = copyWorkoutInteractor.copyWorkout(definition).await()
            view.hideLoadingDialog()
            navigator.openWorkoutEditor(copy.localId!!, view.getSelectedDate())
        }
    }

    fun onActivityClicked(item: WorkoutDetailActivityItem) {
        // The activity opens read-only and not editable, at the date selected on this screen.
        val config = ActivityFlowConfig.Builder().apply {
            canEdit = false
            isReadOnly = true
            timestamp = view.getSelectedDate()
        }.build()
        navigator.openActivityDetail(0, item.activity.definitionId, config)
    }

    /** The member's rating of a generated workout. */
    fun onFeedbackSelected(selected: Boolean) {
        // These event names are passed as plain strings rather than AnalyticsEvent constants.
        analyticsInteractor.logEvent(if (selected) "ai_workout_feedback_positive" else "ai_workout_feedback_negative")
    }

    /** Deletes the member's own workout; it is removed on the server with the next sync. */
    fun deleteWorkout() {
        // The screen finishes only after the flag write has completed.
        scope.launch {
            markDeleted()
            view.finishWithWorkoutDeleted()
        }
    }

    /** Drops a generated workout that the member doesn't keep. */
    fun discardWorkout() {
        // Takes the same path as deleteWorkout: the row is flagged, then the screen finishes.
        scope.launch {
            markDeleted()
            view.finishWithWorkoutDeleted()
        }
    }

    private suspend fun markDeleted() {
        val values = ContentValues()
        // The row stays in the local table with deleted = 1 and dirty = 1; the dirty flag marks it
        // as changed locally.
        values.put(PlanDefinitionTable.deleted, 1)
        values.put(PlanDefinitionTable.dirty, 1)
        PlanDefinitionDataMapper().updatePlanDefinition(values, result.definition.localId).await()
    }

    /**
     * Values such as the local id, the selected date and the AI flag are read from the screen on
     * each use rather than cached here.
     */
    interface View {
        fun isAiGeneratedWorkout(): Boolean
        fun getSelectedDate(): Timestamp
        fun getPlanDefinitionLocalId(): Long
        fun getAiChatInput(): AiChatUserInput?
        fun setTitle(title: String)
        fun setItems(items: List<ListItem>)
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun finishWithModifiedActivity(activityId: Long)
        fun finishWithWorkoutDeleted()
        fun showLeaveConfirmation()
        fun showUnlinkConfirmation()
        fun showDiscardConfirmation()
        fun setActionButtonText()
        fun showActionButton()
        fun showFab()
        fun hideFab()
        fun showProIcon()
        fun hideProIcon()
        fun showUnlinkMenuItem()
        fun showDeleteMenuItem()
        fun showDiscardMenuItem()
        fun showBecomeProMessage()
        fun showErrorMessage(message: String)
        fun updateDateButton()
        fun showQuantityToast(quantity: Int)
        fun showNotificationPermissionDialog()
    }
}
