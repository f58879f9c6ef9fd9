/*
 * Drives a screen listing one day's training activities, which the user marks done, selects,
 * links, copies, deletes, reorders and finishes as a recorded training session. loadItems fetches
 * the day into allItems, filterVisibleItems keeps entries matching the view's display state, and
 * an add-button entry is appended. updateTrainingInfo then hands that same displayedItems list to
 * the move and select interactors, so drags and selections change it directly. Most edits end by
 * calling loadItems, which rebuilds both lists; the view must be assigned first, and the bottom
 * menu is built on the first selection and reset by exitActionMode.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import android.content.Intent
import androidx.appcompat.widget.PopupMenu
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import androidx.work.ExistingWorkPolicy
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdate
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateDataMapper
import velrato.android.activity_core.domain.db.habitstreakupdate.operation.InsertHabitStreakUpdates
import velrato.android.activity_core.domain.db.planinstance.DeletePlanInstanceInteractor
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDurationInteractor
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.activity.TrainingDetailsDisplayState
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.launchForEach
import velrato.android.common.extensions.onResult
import velrato.android.common.extensions.runDelayed
import velrato.android.common.extensions.subscribeAndAdd
import velrato.android.common.extensions.subscribeSafely
import velrato.android.common.extensions.withSchedulers
import velrato.android.common.extensions.zipAll
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.navigation.flowconfig.ActivityPlayerFlowConfig
import velrato.android.common.presentation.navigation.flowconfig.ActivityPlayerItem
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.selection.Selector
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.presentation.heartratebox.HeartRateSessionStateHelper
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.features.habits.domain.HabitCompletedBottomSheetInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.domain.model.activity.CopyActivitiesInteractor
import velrato.android.ui.activity.extensions.filterActivityItems
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserIntentBuilder
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.add.TrainingDetailsButtonListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorDiaryDayListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.statistics.ActivityStatisticsInteractor
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.ActivityDiaryDayBus
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayFuturePlanDayRemoveInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayMoveInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelectInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DeleteTrainingOption
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.view.menu.TrainingDetailBottomMenuPresenter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerResultHandler
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.absoluteValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Single
import rx.subscriptions.CompositeSubscription

/** The plan instance ids of a linked group, which its activities share. */
private val DorteNorDiaryDayListItem.planInstanceIds: kotlin.Pair<Long, Long>
    get() = activities.first().planInstancePair

/**
 * A group counts as planned when at least one of its activities is planned; a group with no
 * activities gives false.
 */
private fun DorteNorDiaryDayListItem.isPlanned(): Boolean = activities.any { it.isPlanned }

/**
 * Gives single items the same property name as groups, so onItemMoved can compare either kind by
 * planInstanceIds.
 */
private val ActivityDiaryDayItem.planInstanceIds: kotlin.Pair<Long, Long>
    get() = planInstancePair

/**
 * Delegates the comparison to the item's own matchesPlanInstance.
 */
private fun ActivityDiaryDayItem.hasPlanInstanceIds(planInstanceIds: kotlin.Pair<Long, Long>): Boolean =
    matchesPlanInstance(planInstanceIds)

/**
 * Also serves as the bottom menu's listener: initBottomMenu registers this presenter, so copy,
 * delete, link, unlink, duplicate and mark actions from the menu arrive in the override methods
 * below.
 */
class TrainingDetailsPresenter @Inject constructor() : ScreenPresenter(), TrainingDetailBottomMenuPresenter.TrainingDetailsMenuListener {

    // Must be assigned before any method here runs; almost every method reads the screen's date,
    // state or plan ids from it, and a read before assignment throws.
    lateinit var view: View

    @Inject
    lateinit var activity: FragmentActivity
    // While true, the loop started by updateHeartRateTimer refreshes the heart rate box and
    // sharing button; setting it false ends the loop after its current one-second wait.
    var heartRateTimerRunning = false
    // Set to true after any change to the day's activities.
    var hasChanges: Boolean = false
    // Chooses what onItemDragFinished does: false replays the move through onItemMoved, true
    // persists the whole order through saveNewOrder.
    var orderMode: Boolean = false
    // Drag start and end positions in displayedItems, read by onItemDragFinished when orderMode is
    // off.
    var fromPosition: Int = 0
    var toPosition: Int = 0
    var heartRateListening: Boolean = false
    // Every item of the day, unfiltered; displayedItems is derived from it, and link, unlink and
    // order saving work on this full list.
    var allItems: MutableList<ListItem> = ArrayList()
    // Activities added last to a plan day, kept so onAlsoAddToFutureDialogOkClicked can copy them
    // once the user confirms the dialog.
    var addedActivities: List<Activity> = ArrayList()
    // Null until completeAsTrainingSession creates or completes one; when set, its guid is
    // preferred over the view's stored guid.
    var session: TrainingSession? = null

    // Gathers the Rx subscriptions started here so they can be held together.
    val compositeSubscription = CompositeSubscription()
    val oneRMCalculator = OneRmCalculator()
    // Error handler for the zipped mark-done calls in markSupersetAsDone.
    private val errorLogger: OnErrorLogException = OnErrorLogException()

    // Its items list is replaced by displayedItems in updateTrainingInfo, and onItemMoved reorders
    // it in place.
    @Inject
    lateinit var moveInteractor: ActivityDiaryDayMoveInteractor
    // Holds the selector and selection actions; updateTrainingInfo points both its items and its
    // selector's items at displayedItems.
    @Inject
    lateinit var selectInteractor: ActivityDiaryDaySelectInteractor
    @Inject
    lateinit var diaryDayInteractor: ActivityDiaryDayInteractor
    @Inject
    lateinit var diaryItemInteractor: DiaryItemInteractor
    @Inject
    lateinit var futurePlanDayRemoveInteractor: ActivityDiaryDayFuturePlanDayRemoveInteractor
    @Inject
    lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor
    @Inject
    lateinit var activityMultipleSaveInteractor: ActivityMultipleSaveInteractor
    @Inject
    lateinit var activityStatisticsInteractor: ActivityStatisticsInteractor
    @Inject
    lateinit var orderInteractor: ActivityListItemOrderInteractor
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var planInstanceRepository: PlanInstanceRepository
    @Inject
    lateinit var qrScannerResultHandler: QrScannerResultHandler
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var confirmationTextFactory: ConfirmationTextFactory
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var deletePlanInstanceInteractor: DeletePlanInstanceInteractor
    @Inject
    lateinit var linkInteractor: ActivityListItemLinkInteractor
    @Inject
    lateinit var copyActivitiesInteractor: CopyActivitiesInteractor
    @Inject
    lateinit var planInstanceDurationInteractor: PlanInstanceDurationInteractor
    @Inject
    lateinit var bluetoothDeviceHeartRateInteractor: BluetoothDeviceHeartRateInteractor
    @Inject
    lateinit var navigatorExternalDevices: NavigatorExternalDevices
    @Inject
    lateinit var maxHeartRateManager: MaxHeartRateManager
    @Inject
    lateinit var habitStreakInteractor: HabitStreakInteractor
    @Inject
    lateinit var habitStreakUpdateDataMapper: HabitStreakUpdateDataMapper
    @Inject
    lateinit var habitCompletedBottomSheetInteractor: HabitCompletedBottomSheetInteractor
    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor
    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject
    lateinit var durationFormatter: DurationFormatter
    @Inject
    lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor
    @Inject
    lateinit var permissionChecker: PermissionChecker
    @Inject
    lateinit var heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor
    @Inject
    lateinit var gpsCardioSessionInteractor: GpsCardioSessionInteractor
    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager
    @Inject
    lateinit var heartRateSessionStateHelper: HeartRateSessionStateHelper
    @Inject
    lateinit var trainingDetailBottomMenuPresenter: TrainingDetailBottomMenuPresenter
    @Inject
    lateinit var neoHealthBeat: NeoHealthBeat
    @Inject
    lateinit var activityDiaryDayBus: ActivityDiaryDayBus
    @Inject
    lateinit var activityPlayerPageModel: ActivityPlayerPageModel
    // The visible entries in adapter order, ending with the add-button entry when
    // addButtonItemIfNeeded adds one; positions from the list widget index into it.
    var displayedItems: MutableList<ListItem> = ArrayList()
    val selectedItems = ArrayList<ListItem>()
    // Set by onDeleteTrainingOptionSelected; onConfirmDeleteOkClicked reads it, and reading it
    // before that assignment throws.
    lateinit var selectedDeleteTrainingOption: DeleteTrainingOption

    /** The delete options offered for a plan of several days, filled once by the screen's menu. */
    val deleteTrainingOptions = ArrayList<DeleteTrainingOption>()

    /** Whether the last drag step changed the order of the list. */
    var hasOrderChanged = false

    /** A training session guid that waits to be handed to the screen. */
    var pendingTrainingSessionGuid: String? = null

    companion object {
        /** The state of the heart rate session, read by the screen. */
        val heartRateSessionState: HeartRateSessionState
            /**
             * Exposes the getter to Java under the name currentHeartRateSessionState.
             */
            @JvmName("currentHeartRateSessionState")
            get() = getHeartRateSessionState()

        /**
         * Reads the latest value held by the service's sessionState; the methods below call it
         * anew for each check.
         */
        private fun getHeartRateSessionState(): HeartRateSessionState =
            BluetoothDeviceHeartRateSessionService.sessionState.value

        /**
         * Decides whether an item belongs to the screen's plan: a positive plan instance id that
         * matches wins, otherwise a positive plan id that matches. Example: screen (5, 0) and item
         * (5, 9) match on the first id; screen (0, 12) and item (3, 12) match on the second;
         * screen (0, 0) matches nothing.
         */
        private fun matchesPlanInstanceIds(planInstanceIds: Pair<Long, Long>, itemPlanInstanceIds: Pair<Long, Long>): Boolean {
            // A null component in the screen's pair makes this throw.
            val planInstanceId = planInstanceIds.first!!
            if (planInstanceId > 0L && planInstanceIds.first == itemPlanInstanceIds.first) {
                return true
            }
            val planId = planInstanceIds.second!!
            return planId > 0L && planInstanceIds.second == itemPlanInstanceIds.second
        }
    }

    // Records how an unfinished training was ended; the method string tells the finish paths
    // apart.
    private fun trackFinishUncompleted(method: String) {
        val builder = AnalyticsParameterBuilder(null)
        builder.add(AnalyticsParameterEvent.METHOD, method)
        analyticsInteractor.trackEventWithParameters(AnalyticsEvent.ACTION_FINISH_UNCOMPLETED_TRAINING, builder)
    }

    // Records the finished training in one of two ways: an existing session is completed and
    // updated in place, otherwise a new session is built from the listed activities, heart rates
    // and GPS path. Its reads come before finishTraining stops the services.
    private suspend fun completeAsTrainingSession() {
        val heartRateState = BluetoothDeviceHeartRateSessionService.sessionState
        val heartRates = heartRateState.value.heartRates
        val startTime = heartRateState.value.timestampStarted
        val gpsTrackingPath = GpsTrackingSessionService.trackingState.value.locations
        // Every activity item is expected to carry an activity; a null one throws here.
        val activityList = displayedItems.filterActivityItems().map { it.activity!! }.toMutableList()

        // Existing session: stamped completed now, heart rates and GPS path attached, then saved;
        // the view's stored guid is left as it was.
        val trainingSession = session
        if (trainingSession != null) {
            trainingSession.timestampCompleted = Timestamp.now()
            TrainingSessionInteractor.storeHeartRateSession(trainingSession, heartRates)
            TrainingSessionInteractor.storeGpsPath(trainingSession, gpsTrackingPath)
            TrainingSessionDataMapper.update(trainingSession)
            return
        }

        // New session started at the heart rate session's start time; its guid is then handed to
        // the view.
        session = TrainingSessionInteractor.saveAsTrainingSession(
            userDetails.getUserId(),
            activityList,
            startTime,
            heartRates,
            maxHeartRateManager,
            heartRateCardioSessionInteractor,
            gpsCardioSessionInteractor,
            gpsTrackingPath
        )
        // openTrainingSessionSummary reads this guid back from the view and requires it to be
        // non-null.
        view.setTrainingSessionGuid(session!!.guid)
    }

    // Queues one habit streak update of type ACTIVITY for the week containing the screen's date,
    // stamped with the current time.
    private suspend fun setHabitStreaksToBeUpdated() {
        val habitWeekToBeUpdated = view.timestamp
        val activityAdded = HabitStreakUpdate(
            Timestamp.Factory.now(),
            habitWeekToBeUpdated.getWeek().toLong(),
            HabitStreakDataEventType.ACTIVITY
        )
        InsertHabitStreakUpdates(listOf(activityAdded)).execute()
        Logger.debug(
            "Habit streak week to be updated: " +
            habitWeekToBeUpdated.startOfWeek()
        )
    }

    /** The 1RM weights now stand in the items' sets: the rows show them. */
    fun onOneRmWeightsApplied(items: List<ActivityDiaryDayItem>) {
        // An empty list needs no redraw.
        if (items.isNotEmpty()) view.notifyItemsChanged()
    }

    // Re-evaluates the finish button, heart rate box and club sharing button, then redraws the
    // rows; called after loads and once action mode ends.
    fun refreshViews() {
        updateFinishButton()
        updateHeartRateBox()
        updateClubSharingButton()
        view.notifyItemsChanged()
    }

    // Starts the Bluetooth heart rate session, starts GPS tracking when allowed, and binds the
    // state helper to the view within this presenter's scope.
    fun startHeartRateSession() {
        BluetoothDeviceHeartRateSessionService.startSession(activity)
        startGpsTracking()
        heartRateSessionStateHelper.bind(view, scope)
    }

    fun startGpsTracking() {
        // Without location permission GPS tracking is skipped and only the heart rate session
        // runs.
        if (permissionChecker.hasLocationPermission()) {
            // Reopens this screen when the tracking notification is tapped
            val intent = Intent(activity, TrainingDetailsActivity::class.java)
            // NEW_TASK together with the MAIN action and LAUNCHER category makes the intent
            // resemble a launcher start of this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)

            GpsTrackingSessionService.start(activity, intent)
        }
    }

    // Acts only while the websocket is ACTIVE; complete=true completes the sharing, false cancels
    // it, and in any other websocket state nothing happens.
    fun stopHeartRateSharing(complete: Boolean) {
        if (getHeartRateSessionState().websocketState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
            if (complete) {
                BluetoothDeviceHeartRateSessionService.completeSharing(activity)
            } else {
                BluetoothDeviceHeartRateSessionService.cancelSharing(activity)
            }
        }
    }

    // Used when the screen closes without finishing, so sharing is cancelled rather than
    // completed.
    fun stopTrainingAndClose() {
        stopTracking()
        stopHeartRateSharing(false)
        view.finishWithTransition()
    }

    // Both services stop before the box and sharing button are re-evaluated, because their
    // visibility depends on the session state.
    fun stopTracking() {
        BluetoothDeviceHeartRateSessionService.stopSession(activity)
        GpsTrackingSessionService.stop(activity)
        updateHeartRateBox()
        updateClubSharingButton()
    }

    // Picks the sharing button state: INVISIBLE unless the heart rate box shows, the club has the
    // fit zone feature and no completed session exists. Then CONNECTED when the websocket is
    // active, DISCONNECTED when training has not started or the device is recording or activating,
    // else still INVISIBLE. Example: box shown, websocket idle, training started, Bluetooth
    // ACTIVE_RECORDING gives DISCONNECTED.
    fun updateClubSharingButton() {
        var shareState = ClubSharingButton.ClubSharingButtonState.INVISIBLE
        val isTrainingSessionFinished = session?.isCompleted() ?: false
        val isConnected = getHeartRateSessionState().websocketState == HeartRateSessionState.WebsocketConnectionState.ACTIVE
        val bluetoothState = getHeartRateSessionState().bluetoothState
        // Activating and pending-record count as recording here, so the button appears before
        // recording starts.
        val isRecording = bluetoothState == HeartRateSessionState.BluetoothSessionState.ACTIVE_PENDING_RECORD ||
            bluetoothState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING ||
            bluetoothState == HeartRateSessionState.BluetoothSessionState.ACTIVATING

        if (shouldShowHeartRateBox() && clubFeatures.isFitZoneEnabled() && !isTrainingSessionFinished) {
            if (isConnected) {
                shareState = ClubSharingButton.ClubSharingButtonState.CONNECTED
            } else if (!view.isTrainingStarted() || isRecording) {
                shareState = ClubSharingButton.ClubSharingButtonState.DISCONNECTED
            }
        }
        view.setClubSharingState(shareState)

        // The start button shows only before training starts and only when at least one activity
        // is listed.
        val showStartButton = !view.isTrainingStarted() && !hasNoActivityItems()
        view.setStartTrainingButtonVisible(showStartButton)
    }

    fun updateHeartRateBox() {
        if (shouldShowHeartRateBox()) {
            view.showHeartRateBox()
        } else {
            view.hideHeartRateBox()
        }
    }

    // Polls once a second instead of observing the state; each call launches a new loop in the
    // presenter's scope.
    fun updateHeartRateTimer() {
        heartRateTimerRunning = true

        scope.launch {
            while (heartRateTimerRunning) {
                updateHeartRateBox()
                updateClubSharingButton()
                delay(1000L)
            }
        }
    }

    // Shows done-versus-total only after the session is completed, and skips a list with no
    // activities.
    fun updateSessionProgress() {
        val trainingSession = session
        if (trainingSession != null && trainingSession.isCompleted()) {
            val activities = displayedItems.filterActivityItems()
            val numberOfActivities = activities.size
            val completedCount = activities.count { it.activity!!.isDone }
            if (numberOfActivities > 0) {
                view.showActivityProgress(numberOfActivities, completedCount)
            }
        }
    }

    // Recomputes the plan instance's start and end times from its activities; the flag limits this
    // to future activities.
    suspend fun updatePlanInstanceDuration(onlyFutureActivities: Boolean) {
        planInstanceDurationInteractor.updateStartAndEndTimes(view.getPlanInstanceIds(), onlyFutureActivities)
    }

    // Does nothing when neither the presenter nor the view holds a session guid; otherwise every
    // listed activity's local id is added to that session.
    suspend fun linkActivitiesToTrainingSession() {
        val sessionId = getTrainingSessionId() ?: return

        val activityIds = displayedItems.filterActivityItems().map { it.localId }
        TrainingSessionInteractor.addActivitiesToTrainingSession(activityIds, sessionId)
    }

    // The presenter's session guid wins; the view's stored guid covers a session that the view
    // already knows.
    fun getTrainingSessionId(): String? {
        return session?.guid ?: view.getTrainingSessionGuid()
    }

    fun openActivityBrowser() {
        val builder = ActivityFlowConfig.Builder()
        builder.date = view.timestamp
        builder.isFromTrainingDetails = true
        val trainingFlowConfig = builder.build()
        navigator.openActivityBrowser {
            ActivityBrowserIntentBuilder(navigator.activity, trainingFlowConfig).apply {
                enableFilters = it.enableFilters
                enableSearchBar = it.enableSearchBar
                enableMultiSelect = it.enableMultiSelect
            }
        }
    }

    // A non-zero restriction message blocks editing and shows that message; otherwise the editor
    // opens at the given index when the definition has variants, or at -1 when it has none.
    fun onEditFieldClicked(type: ActivityEditorPresenter.InputFieldType, index: Int, data: ActivityEditableData) {
        val messageResId = data.restriction.messageResId
        if (messageResId != 0) {
            view.showErrorMessageRes(messageResId)
        } else if (data.definition.hasVariants()) {
            view.openActivityEditor(type, index, data)
        } else {
            view.openActivityEditor(type, -1, data)
        }
    }

    // Builds the player's list from the visible activities in screen order and starts at the
    // tapped one; an item missing from that list gives index -1.
    fun openActivityPlayer(item: ActivityDiaryDayItem, directPlay: Boolean) {
        val activityList = displayedItems.filterActivityItems().map {
            ActivityPlayerItem(
                it.getActivityId(),
                it.definitionId
            )
        }
        val selectedItemIndex = activityList.indexOfFirst { it.activityId == item.getActivityId() }
        // With no workout item the player gets an empty image id.
        val workoutImage = view.diaryWorkoutItem?.planThumbId ?: ""
        val activityPlayerFlowConfig = ActivityPlayerFlowConfig(
            activityList,
            selectedItemIndex,
            workoutImage,
            getTrainingSessionId()
        )

        val builder = ActivityFlowConfig.Builder()
        builder.date = view.timestamp
        builder.isFromTrainingDetails = true
        // External activities open read-only in the player.
        if (view.state == TrainingDetailsDisplayState.EXTERNAL) {
            builder.canEdit = false
        }
        val activityFlowConfig = builder.build()

        // The extra keys and the request code must match those read by the player activity and by
        // the code that handles its result.
        val intent = Intent(navigator.activity, ActivityPlayerActivity::class.java)
        intent.putExtra("extra_activity_flow_config", activityFlowConfig)
        intent.putExtra("extra_activity_player_flow_config", activityPlayerFlowConfig)
        intent.putExtra("extra_activity_detail_auto_play", directPlay)
        navigator.startActivityForResultWithTransition(
            intent,
            37,
            ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    // Requires the view to hold a session guid, which completeAsTrainingSession sets when it
    // creates a session; otherwise the !! throws.
    fun openTrainingSessionSummary(shouldAutostartTraining: Boolean, source: AnalyticsScreen) {
        val workoutImage = view.diaryWorkoutItem?.planThumbId ?: ""
        val imageUrl = imageLoader.getImageUrl(
            workoutImage,
            ImageQualityPath.WORKOUT_THUMB_800_380
        )
        val sessionId = view.getTrainingSessionGuid()!!
        view.openTrainingSummary(
            sessionId,
            imageUrl,
            shouldAutostartTraining,
            source
        )
    }

    // The box shows only for PLAN or SINGLE screens, when there is no session yet or the session
    // is still running, and either training has not started with activities listed or Bluetooth
    // has left INITIAL. The heart rate feature must also be enabled and the date must be today.
    // Example: PLAN, no guid, not started, two activities, today, enabled gives true.
    fun shouldShowHeartRateBox(): Boolean {
        val allowedStates = listOf(
            TrainingDetailsDisplayState.PLAN,
            TrainingDetailsDisplayState.SINGLE
        )
        val isStateAccepted = allowedStates.contains(view.state)
        val sessionId = getTrainingSessionId()
        val hasNoSessionId = sessionId.isNullOrEmpty()
        val trainingSession = session
        val isSessionOngoing = trainingSession != null && !trainingSession.isCompleted()
        // The && pair binds first, so a Bluetooth state other than INITIAL satisfies this alone.
        val isInStartedState = !view.isTrainingStarted() && !hasNoActivityItems() ||
            getHeartRateSessionState().bluetoothState != HeartRateSessionState.BluetoothSessionState.INITIAL

        if (isStateAccepted && (hasNoSessionId || isSessionOngoing) && isInStartedState) {
            if (bluetoothDeviceHeartRateInteractor.isEnabled() && view.timestamp.isToday()) {
                return true
            }
        }
        return false
    }

    // The first non-null id decides, compared by absolute value. Example: (-4, 7) gives true from
    // 4; (0, 7) gives false, because the non-null 0 is tested and the plan id is never consulted;
    // (null, 7) gives true.
    fun isPlanDay(): Boolean {
        val planInstanceId = view.getPlanInstanceIds().first?.absoluteValue
        val planId = view.getPlanInstanceIds().second?.absoluteValue
        return when {
            planInstanceId != null -> planInstanceId > 0L
            planId != null -> planId > 0L
            else -> false
        }
    }

    // Saves the added activities for a later copy, then asks whether this plan instance has the
    // same plan day on future dates; only a true answer opens the dialog, whose OK leads to
    // onAlsoAddToFutureDialogOkClicked.
    private fun askToAddActivitiesToFuturePlanDays(activities: List<Activity>) {
        addedActivities = activities.toMutableList()

        val planDay = view.workoutNumber
        val userId = userDetails.getUserId()
        // Both plan ids must be non-null here, or the !! throws.
        val planInstanceId = view.getPlanInstanceIds().first!!
        val planId = view.getPlanInstanceIds().second!!
        val subscription = diaryDayInteractor.planInstanceHasDaysPlannedInFuture(
            planDay,
            userId,
            view.timestamp,
            planInstanceId,
            planId
        ).map { it == true }.withSchedulers().subscribeSafely { hasFuturePlanDays: Boolean ->
            if (hasFuturePlanDays) {
                view.showAlsoAddToFutureDialog()
            }
        }

        compositeSubscription.add(subscription)
    }

    // Asks whether future plan days hold activities like the removed ones; when any exist the user
    // is shown their titles, with null titles as empty strings, and OK leads to
    // onRemoveSimilarActivitiesFromFuturePlanDaysDialogOkClicked.
    private fun askToRemoveSimilarActivitiesFromFuturePlanDays(removedActivities: List<ActivityDiaryDayItem>) {
        val single = futurePlanDayRemoveInteractor.hasSimilarActivitiesInFuturePlanDays(ArrayList(removedActivities))
            .map { (it as ActivityDiaryDayFuturePlanDayRemoveInteractor.RemovalState).similarActivities.isNotEmpty() }
        compositeSubscription.subscribeAndAdd(single) { hasSimilarActivities: Boolean ->
            if (hasSimilarActivities) {
                view.showRemoveActivitiesPrompt(removedActivities.map { it.title.orEmpty() })
            }
        }
    }

    // Copies the selection one of three ways: into the running session when one exists and the
    // target is the same day, into the plan instance on the target date for plan days, or as plain
    // activities otherwise. Example: a plan day copied to tomorrow takes the plan instance branch.
    private suspend fun copySelectedActivitiesToDate(toDate: Timestamp): Any? {
        // Runs first so a plan created locally can be matched by its remote id when the copy is
        // made.
        refreshPlanInstanceIdsIfNeeded()

        // A training session that stays on the same day is copied as a whole
        if (getTrainingSessionId() != null && toDate.isSameDay(view.timestamp)) {
            val interactor = selectInteractor
            val trainingSessionId = getTrainingSessionId()!!
            return interactor.copyActivitiesInteractor.copyToTrainingSession(interactor.getSelectedActivities(), trainingSessionId)
        }

        return if (isPlanDay()) {
            val interactor = selectInteractor
            val planInstanceId: Long = view.getPlanInstanceIds().first
            val planId = view.getPlanInstanceIds().second
            interactor.copyActivitiesInteractor.copyToPlanInstance(
                interactor.getSelectedActivities(),
                toDate,
                planInstanceId,
                planId
            )
        } else {
            // The copy counts as a done session only when a session exists and every item is
            // selected.
            val sessionIsDone = getTrainingSessionId() != null && selectInteractor.selector.isAllSelected()
            val interactor = selectInteractor
            interactor.copyActivitiesInteractor.copyToDate(interactor.getSelectedActivities(), toDate, sessionIsDone)
        }
    }

    // Marks the selection deleted, drops it from allItems and the list, then leaves action mode
    // after 100 ms. Plan days offer removal from future days; plan duration, session links and
    // header totals are then recomputed from what remains.
    private suspend fun deleteAllSelectedItems() {
        val deletedItems = selectInteractor.markSelectionDeleted()
        trackEventWithSource(AnalyticsEvent.ACTION_ACTIVITY_DELETE)
        allItems.removeAll(deletedItems)
        view.removeItems(deletedItems.toMutableList())
        // The deleted items were already taken from the selection, so clearing it here loses
        // nothing.
        exitActionMode(100L)
        if (isPlanDay()) {
            askToRemoveSimilarActivitiesFromFuturePlanDays(deletedItems.filterActivityItems())
        }
        hasChanges = true
        // An empty list hides the finish and start controls at once instead of waiting for the
        // delayed refresh.
        if (hasNoActivityItems()) {
            refreshViews()
        }
        updatePlanInstanceDuration(false)
        linkActivitiesToTrainingSession()
        updateTrainingInfo()
    }

    // Deletes the plan instance with all its activities on every day, then closes the screen,
    // cancelling tracking and sharing.
    private suspend fun deletePlanFromAllDays() {
        deletePlanInstanceInteractor.deletePlanInstanceWithActivities(
            view.diaryWorkoutItem!!.planInstanceLocalId,
            userDetails.getUserId().toLong(),
            null
        )
        stopTrainingAndClose()
    }

    // Same as deletePlanFromAllDays, but only from the given date onward.
    private suspend fun deletePlanFromDayAndFuture(date: Timestamp) {
        deletePlanInstanceInteractor.deletePlanInstanceFromDayAndFuture(
            view.diaryWorkoutItem!!.planInstanceLocalId,
            userDetails.getUserId().toLong(),
            date,
            null
        )
        stopTrainingAndClose()
    }

    // Keeps items by display state. PLAN keeps activities and groups of the screen's plan; SINGLE
    // keeps unplanned, non-external ones; EXTERNAL keeps unplanned external activities only; ALL
    // keeps everything. In the first three states every other entry type is skipped.
    fun filterVisibleItems(items: List<ListItem>): MutableList<ListItem> {
        val visibleItems = ArrayList<ListItem>()
        for (item in items) {
            val addToList: Boolean
            if (view.state == TrainingDetailsDisplayState.PLAN) {
                addToList = when (item) {
                    is ActivityDiaryDayItem -> matchesPlanInstanceIds(view.getPlanInstanceIds(), item.planInstanceIds.let { Pair.create(it.first, it.second) })
                    is DorteNorDiaryDayListItem -> matchesPlanInstanceIds(view.getPlanInstanceIds(), item.planInstanceIds.let { Pair.create(it.first, it.second) })
                    else -> continue
                }
            } else if (view.state == TrainingDetailsDisplayState.SINGLE) {
                addToList = when (item) {
                    is ActivityDiaryDayItem -> !item.isPlanned && !item.isExternal
                    is DorteNorDiaryDayListItem -> !item.isPlanned()
                    else -> continue
                }
            } else if (view.state == TrainingDetailsDisplayState.EXTERNAL) {
                // Groups and other entries never show in EXTERNAL.
                if (item !is ActivityDiaryDayItem) continue
                val diaryActivity = item.activity!!
                // A null sport id counts as 0.
                val sportId = diaryActivity.sportId ?: 0
                // Only external activities that are not planned, with a few definitions left out
                addToList = !item.isPlanned && item.isExternal &&
                    item.definitionId != 281509L &&
                    (sportId <= 0 || sportId > 0 && item.definitionId != 517L && item.definitionId != 161L)
            } else {
                // An unknown state shows nothing.
                addToList = view.state == TrainingDetailsDisplayState.ALL
            }
            if (addToList) {
                visibleItems.add(item)
            }
        }
        // Returns a new list, so callers may append to it without touching allItems.
        return visibleItems.toMutableList()
    }

    // Saves the session first, while tracking state is still available, then stops the services
    // and completes any active sharing before opening the summary.
    private suspend fun finishTraining() {
        completeAsTrainingSession()
        stopTracking()
        stopHeartRateSharing(true)

        // Counts a completed heart rate training only when the session still reports active once
        // the services are stopped.
        if (getHeartRateSessionState().isSessionActive()) {
            val builder = AnalyticsParameterBuilder(null)
            builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "training_session")
            analyticsInteractor.trackEventWithParameters(AnalyticsEvent.ACTION_HEART_RATE_COMPLETED, builder)
        }

        // false means the summary does not auto-open the training description.
        openTrainingSessionSummary(false, AnalyticsScreen.TRAINING_DETAILS)
    }

    /**
     * Each remaining item is marked done, one after another off the main thread. The caller
     * waits until every mark is saved before finishTraining runs.
     */
    private suspend fun markRemainderAsDone() {
        // Items already done are skipped. An error from a markAsDone call is thrown out of the
        // blocking wait, stopping the remaining marks and anything the caller runs afterward.
        val remainingItems = displayedItems.filterActivityItems().filter { !it.isDone }
        withContext(Dispatchers.IO) {
            remainingItems.forEach { item ->
                selectInteractor.markAsDone(item).toBlocking().value()
            }
        }
        trackActivityDone("finish training")
        hasChanges = true
    }

    // Reloads first, then shows the count 300 ms later so the message follows the refreshed list.
    fun onActivitiesAdded(count: Int) {
        loadItems(false)
        runDelayed(300L) {
            view.showConfirmation(view.getActivitiesCountText(count))
        }
    }

    // Tags the event with this screen as its source.
    fun trackEventWithSource(event: AnalyticsEvent) {
        val builder = AnalyticsParameterBuilder(null)
        builder.add(AnalyticsParameterEvent.SOURCE, AnalyticsScreen.TRAINING_DETAILS.screenName)
        analyticsInteractor.trackEventWithParameters(event, builder)
    }

    fun trackActivityDone(method: String) {
        val builder = AnalyticsParameterBuilder(null)
        builder.add(AnalyticsParameterEvent.METHOD, method)
        analyticsInteractor.trackEventWithParameters(AnalyticsEvent.ACTION_ACTIVITY_DONE, builder)
    }

    // Hidden when there are no activities or the screen is EXTERNAL. A future date returns early,
    // leaving the button as it was. A completed session swaps it for the done label; otherwise it
    // shows done-of-total progress. Example: 2 of 5 done shows progress 2/5.
    fun updateFinishButton() {
        if (!hasNoActivityItems() && view.state != TrainingDetailsDisplayState.EXTERNAL) {
            if (view.timestamp.isFuture()) {
                return
            }
            val trainingSession = session
            if (trainingSession != null && trainingSession.isCompleted()) {
                view.hideFinishButton()
                view.showListWithDoneLabel()
                return
            }
            val activities = displayedItems.filterActivityItems()
            val totalCount = activities.size
            val completedCount = activities.count { it.activity!!.isDone }
            view.setFinishButtonProgress(completedCount, totalCount)
            view.showFinishButton()
            view.invalidateMenu()
            return
        }
        view.hideFinishButton()
        view.invalidateMenu()
    }

    // The add-button entry is not an activity, so it alone still counts as empty.
    fun hasNoActivityItems() = displayedItems.filterActivityItems().isEmpty()

    // The button entry is appended only while nothing is selected and never in EXTERNAL; callers
    // must pass a list that does not already end with one.
    fun addButtonItemIfNeeded(list: MutableList<ListItem>) {
        if (selectInteractor.selector.getSelectedItems().isEmpty()) {
            if (view.state != TrainingDetailsDisplayState.EXTERNAL) {
                list.add(TrainingDetailsButtonListItem())
            }
        }
    }

    // Inflates the bottom menu resource into a Menu obtained from a throwaway PopupMenu, hands it
    // to the BottomMenu, and wires the menu presenter to call back here. isInitialized stops
    // onItemSelected from rebuilding it until exitActionMode resets it.
    fun initBottomMenu() {
        val presenter = trainingDetailBottomMenuPresenter
        val bottomMenu = view.selectionBottomMenu
        presenter.bottomMenu = bottomMenu
        val menu = PopupMenu(activity, bottomMenu).menu
        activity.menuInflater.inflate(R.menu.menu_training_details_bottom, menu)
        bottomMenu.listener = presenter.getListener()
        bottomMenu.menu = menu
        bottomMenu.rebuildItems()
        bottomMenu.visibility = android.view.View.VISIBLE
        presenter.isInitialized = true
        presenter.menuListener = this
    }

    // Group rows report selection here so they go through the same selected and deselected paths
    // as single rows.
    fun onLinkedItemSelectionChanged(item: DorteNorDiaryDayListItem, isSelected: Boolean) {
        if (isSelected) {
            selectInteractor.selector.select(item)
            onItemSelected()
        } else {
            selectInteractor.selector.deselect(item)
            onItemDeselected()
        }
    }

    // An empty message shows nothing; otherwise it appears after 500 ms.
    fun showConfirmation(message: String) {
        if (message.isNotEmpty()) {
            val subscription = runDelayed(500L) {
                view.showConfirmation(message)
            }
            compositeSubscription.add(subscription)
        }
    }

    // Entering action mode changes what shows, so the heart rate box and sharing button are
    // re-evaluated.
    fun setActionMode(actionMode: ActivityDiaryDayItem.ActionMode) {
        view.enterActionMode(actionMode)
        updateHeartRateBox()
        updateClubSharingButton()
    }

    // Clears the selection and restores the toolbar at once, then redraws after the same delay the
    // view waits before closing action mode; deleteAllSelectedItems passes 100 ms.
    fun exitActionMode(delayMillis: Long = 0L) {
        selectInteractor.selector.deselectAll()
        view.setToolbarMode(getHeartRateSessionState().isSessionActive())
        updateFinishButton()
        updateSessionProgress()
        trainingDetailBottomMenuPresenter.isInitialized = false
        view.finishAfterDelay(delayMillis)
        scope.launch {
            delay(delayMillis)
            refreshViews()
        }
    }

    // Fills the header by state, shows select and bottom buttons only when a non-external activity
    // exists, and totals calories and duration. It then points the move and select interactors at
    // displayedItems, so it must run after every rebuild of that list.
    fun updateTrainingInfo() {
        if (view.state == TrainingDetailsDisplayState.PLAN) {
            val workoutItem = view.diaryWorkoutItem
            if (workoutItem != null) {
                // setPlanDayName is called again below with the day name whenever the workout item
                // exists.
                if (workoutItem.planTotalDays > 1 || !workoutItem.planDescription.isNullOrEmpty()) {
                    view.setPlanDayName(view.subtitle)
                }
                view.setCoverImage(workoutItem.planThumbId)
                val title = workoutItem.planName
                view.setPlanTitle(title)
                val subtitle = workoutItem.dayName.orEmpty()
                view.setPlanDayName(subtitle)
                view.setToolbarTitle(title, subtitle)
            }
        } else if (view.state == TrainingDetailsDisplayState.EXTERNAL) {
            view.setCoverBackgroundColor()
            view.setPlanTitle(view.getActivitiesCountText(displayedItems.size))
        } else {
            view.setCoverBackgroundColor()
            view.setPlanTitle(view.headerTitle)
        }

        val nonExternalCount = displayedItems.filterActivityItems().count { !it.isExternal }
        if (nonExternalCount > 0) {
            view.showSelectOption()
            view.showBottomButtons()
        } else {
            view.hideSelectOption()
            view.hideBottomButtons()
        }
        updateSessionProgress()

        // Sums calories and per-activity durations over the visible activities; the duration
        // calculator is given each activity's definition type.
        var calories = 0
        var durationInSeconds = 0L
        for (item in displayedItems.filterActivityItems()) {
            val diaryActivity = item.activity!!
            calories += diaryActivity.kcal
            val editableData = item.editableData
            durationInSeconds += ActivityDurationCalculator().calculateDuration(
                diaryActivity,
                editableData.definition.type,
                true
            ).inSeconds()
        }
        var durationInMinutes = Duration(durationInSeconds, TimeUnit.SECONDS).toMinutes().toInt()
        view.setCalories(calories)

        val trainingSession = session
        // A session longer than one second replaces the sum; its milliseconds are divided into
        // whole minutes, so 125000 ms gives 2.
        if (trainingSession != null && trainingSession.calculateDuration() / 1000 > 0L) {
            // a saved training session overrides the calculated duration
            durationInMinutes = (session!!.calculateDuration() / 60000).toInt()
        }
        view.setDuration(durationInMinutes)

        // All three share one list instance, so moves and selections change displayedItems itself.
        moveInteractor.items = displayedItems
        selectInteractor.selector.items = displayedItems
        selectInteractor.items = displayedItems
    }

    // Moves the selection: copies it to the picked date, then deletes the originals here.
    override fun onCopyClicked() {
        view.showDatePickerDialog { toDate ->
            // Ensure the item to move isn't being tried to move to the same day it's already on
            if (!toDate.isSameDay(view.timestamp)) {
                scope.launch {
                    copySelectedActivitiesToDate(toDate)
                    deleteAllSelectedItems()
                }
            }
        }
    }

    // Deleting activities can change the week's streak, so an update is queued once deletion
    // finishes.
    override fun onDeleteClicked() {
        scope.launch {
            deleteAllSelectedItems()
            setHabitStreaksToBeUpdated()
        }
    }

    // Joins the selected activities into one group row built from the selected single activities.
    // On success the list is rebuilt in place, keeping the instance shared with the interactors.
    override fun onLinkClicked() {
        val createLinkedItem = { items: List<LinkableActivityListItem> -> DorteNorDiaryDayListItem(items.filterIsInstance<ActivityDiaryDayItem>()) }
        val single = linkInteractor.linkSelected(allItems, createLinkedItem)
        compositeSubscription.subscribeAndAdd(single) {
            trackEventWithSource(AnalyticsEvent.ACTION_ACTIVITY_LINK)
            exitActionMode(0L)
            displayedItems.clear()
            displayedItems.addAll(filterVisibleItems(allItems))
            addButtonItemIfNeeded(displayedItems)
            view.notifyItemsChanged()
        }
    }

    // Splits selected groups back into single rows, then rebuilds the list in place like
    // onLinkClicked.
    override fun onUnlinkClicked() {
        val single = linkInteractor.unlinkSelected(allItems)
        compositeSubscription.subscribeAndAdd(single) {
            exitActionMode()
            displayedItems.clear()
            displayedItems.addAll(filterVisibleItems(allItems))
            addButtonItemIfNeeded(displayedItems)
            view.notifyItemsChanged()
        }
    }

    // Reads the date before launching, so the load uses the date of the call. displayedItems
    // becomes a new list, and updateTrainingInfo shares it with the interactors again.
    fun loadItems(bypassCache: Boolean) {
        val date = view.timestamp
        scope.launch {
            val items = diaryDayInteractor.getPageItemsForDay(date, null) as List<ListItem>
            allItems = items.toMutableList()
            displayedItems = filterVisibleItems(allItems)
            addButtonItemIfNeeded(displayedItems)
            view.setItems(displayedItems)
            updateTrainingInfo()
            refreshViews()
        }
    }

    // Mark as undone, reload, and leave action mode once storage confirms.
    override fun onMarkAsUndone() {
        val single = selectInteractor.markSelectionAsUndone()
        compositeSubscription.subscribeAndAdd(single) {
            hasChanges = true
            exitActionMode(0L)
            loadItems(false)
        }
    }

    // isDone is the group's current state: true marks every activity undone, false marks all done.
    // Ignored while a selection exists; the list reloads only after every call succeeds.
    fun markSupersetAsDone(item: DorteNorDiaryDayListItem, isDone: Boolean, method: String) {
        if (selectInteractor.selector.getSelectedItems().isEmpty()) {
            val actions = ArrayList<Single<ActivityDiaryDayItem>>()
            val items = item.activities
            if (isDone) {
                for (activityItem in items) {
                    actions.add(selectInteractor.markAsUndone(activityItem))
                }
            } else {
                trackActivityDone(method)
                for (activityItem in items) {
                    actions.add(selectInteractor.markAsDone(activityItem))
                }
            }

            val subscription = actions.zipAll().subscribe(
                {
                    loadItems(false)
                }, errorLogger
            )
            compositeSubscription.add(subscription)
        }
    }

    // Unlike onCopyClicked, the same day is allowed and the originals stay.
    override fun onDuplicateClicked() {
        view.showDatePickerDialog { toDate ->
            scope.launch {
                copySelectedActivitiesToDate(toDate)
                exitActionMode()
                loadItems(false)
            }
        }
    }

    // Always moves the entry in the shown list, but mirrors the move into allItems only when both
    // entries share a plan instance or are both unplanned. The result tells the caller which
    // happened. Indexes in allItems are found before the shown list changes.
    fun onItemMoved(fromPosition: Int, toPosition: Int): Boolean {
        val originalFromIndex = allItems.indexOf(moveInteractor.items[fromPosition])
        val originalToIndex = allItems.indexOf(moveInteractor.items[toPosition])

        // Items may only change places within the same plan instance or among unplanned items
        var canMoveInAllItems = false
        val fromItem = moveInteractor.items[fromPosition]
        val toItem = moveInteractor.items[toPosition]
        if (fromItem is ActivityDiaryDayItem) {
            if (toItem is ActivityDiaryDayItem) {
                canMoveInAllItems = fromItem.hasPlanInstanceIds(toItem.planInstanceIds) ||
                    (!fromItem.isPlanned && !toItem.isPlanned)
            } else if (toItem is DorteNorDiaryDayListItem) {
                // A single activity dragged onto a group needs both ids equal, while a group
                // dragged onto a single activity below needs only one.
                canMoveInAllItems = toItem.planInstanceIds == fromItem.planInstanceIds ||
                    (!fromItem.isPlanned && !toItem.isPlanned())
            }
        } else if (fromItem is DorteNorDiaryDayListItem) {
            if (toItem is ActivityDiaryDayItem) {
                val samePlanInstance =
                    fromItem.planInstanceIds.first == toItem.planInstanceIds.first ||
                    fromItem.planInstanceIds.second == toItem.planInstanceIds.second
                canMoveInAllItems = samePlanInstance || (!fromItem.isPlanned() && !toItem.isPlanned)
            } else if (toItem is DorteNorDiaryDayListItem) {
                canMoveInAllItems = toItem.planInstanceIds == fromItem.planInstanceIds ||
                    (!fromItem.isPlanned() && !toItem.isPlanned())
            }
        }

        val movedItem = moveInteractor.items[fromPosition]
        moveInteractor.items.removeAt(fromPosition)
        try {
            moveInteractor.items.add(toPosition, movedItem)
        } catch (e: IndexOutOfBoundsException) {
            moveInteractor.items.add(movedItem)
        }

        // An entry absent from allItems gives index -1, so add throws and the catch appends the
        // entry at the end.
        if (canMoveInAllItems) {
            val item = allItems[originalFromIndex]
            allItems.removeAt(originalFromIndex)
            try {
                allItems.add(originalToIndex, item)
            } catch (e: IndexOutOfBoundsException) {
                allItems.add(item)
            }
        }

        view.onItemMoved(fromPosition, toPosition)
        return canMoveInAllItems
    }

    // position indexes displayedItems. A single row toggles done and reloads; a group is marked
    // done unless all its activities are already done, then all are marked undone.
    fun onActivityItemRightSwiped(position: Int) {
        val item = displayedItems[position]
        hasChanges = true

        if (item is ActivityDiaryDayItem) {
            val single =
                if (item.isDone) {
                    selectInteractor.markAsUndone(item)
                } else {
                    trackActivityDone("swipe")
                    selectInteractor.markAsDone(item)
                }

            compositeSubscription.subscribeAndAdd(single) { _: ActivityDiaryDayItem ->
                loadItems(false)
            }
        }
        if (item is DorteNorDiaryDayListItem) {
            val allDone = item.activities.all { it.isDone }
            markSupersetAsDone(item, allDone, "swipe")
        }
    }

    // Plan days save the picks into the plan instance and may offer future days; other days save
    // plain activities.
    fun onActivitiesSelected(selection: ActivityBrowserResult.Selection) {
        if (isPlanDay()) {
            addActivitiesToPlanInstance(selection)
        } else {
            addActivitiesToSingleActivities(selection)
        }
    }

    private fun addActivitiesToPlanInstance(selection: ActivityBrowserResult.Selection) {
        scope.launch {
            // The screen's id pair is turned into a Kotlin pair for the save call.
            val activities = activityMultipleSaveInteractor.saveToPlanInstance(selection, view.timestamp, view.getPlanInstanceIds().let { it.first to it.second })
            askToAddActivitiesToFuturePlanDays(activities)
            onActivitiesAdded(activities.size)
        }
    }

    private fun addActivitiesToSingleActivities(selection: ActivityBrowserResult.Selection) {
        scope.launch {
            val activities = activityMultipleSaveInteractor.save(selection, view.timestamp)
            onActivitiesAdded(activities.size)
        }
    }

    // Same split as onActivitiesSelected, for one activity made in the editor.
    fun onActivityCreated(data: ActivityEditableData) {
        if (isPlanDay()) {
            addActivityToPlanInstance(data)
        } else {
            addActivityToSingleActivities(data)
        }
    }

    private fun addActivityToPlanInstance(data: ActivityEditableData) {
        scope.launch {
            val savedActivity = editableDataSaveInteractor.saveToPlanInstance(data, view.getPlanInstanceIds().let { it.first to it.second })
            askToAddActivitiesToFuturePlanDays(listOf(savedActivity))
            onActivitiesAdded(1)
        }
    }

    private fun addActivityToSingleActivities(data: ActivityEditableData) {
        scope.launch {
            editableDataSaveInteractor.save(data)
            onActivitiesAdded(1)
        }
    }

    // Counts as done by selection for analytics, then leaves action mode and reloads.
    override fun onMarkAsDone() {
        val single = selectInteractor.markSelectionAsDone()
        compositeSubscription.subscribeAndAdd(single) {
            hasChanges = true
            trackActivityDone("select")
            exitActionMode(0L)
            loadItems(false)
        }
    }

    // Finds the future dates of this plan day and copies the last added activities there, then
    // reloads. Each saved activity must have a local id, or the !! throws.
    fun onAlsoAddToFutureDialogOkClicked() {
        val interactor = diaryDayInteractor
        val date = view.timestamp
        val planInstanceIds = view.getPlanInstanceIds()
        val planDay = view.workoutNumber
        val repository = interactor.activityRepository
        val planInstanceId = planInstanceIds.first
        val planId = planInstanceIds.second
        val userDetails = interactor.userDetails
        val subscription = repository.findFutureActivitiesOfPlanDay(planDay, userDetails.getUserId(), date, planInstanceId, planId)
            .withSchedulers()
            .subscribeSafely { planDays: List<Timestamp> ->
                val activityIds = addedActivities.map { it.localId!! }
                scope.launch {
                    copyActivitiesInteractor.copyToPlanDays(activityIds, planDays)
                    loadItems(false)
                }
            }
        compositeSubscription.add(subscription)
    }

    // The two day-and-future options differ only in the start date: the screen's date or today at
    // midnight. Plan deletions close the screen; any other option selects everything and deletes
    // it. The habit streak update is queued afterward in every case.
    fun onConfirmDeleteOkClicked() {
        scope.launch {
            when (selectedDeleteTrainingOption) {
                DeleteTrainingOption.DELETE_ALL_DAYS -> deletePlanFromAllDays()
                DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS ->
                    deletePlanFromDayAndFuture(view.timestamp)
                DeleteTrainingOption.DELETE_TODAY_AND_FUTURE_DAYS -> {
                    val today = Timestamp.Factory.now().withTime(0, 0, 0)
                    deletePlanFromDayAndFuture(today)
                }
                else -> {
                    selectAllItems()
                    // This inner launch is not awaited, so the habit update below does not wait
                    // for the deletion.
                    scope.launch {
                        deleteAllSelectedItems()
                    }
                }
            }

            setHabitStreaksToBeUpdated()
        }
    }

    // Everything done, including an empty list where 0 >= 0, finishes at once; otherwise a
    // confirmation shows totals. Example: 3 of 5 done gives (5, 3); none of 5 gives (5, 0).
    fun onFinishTrainingClicked() {
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_FINISH_TRAINING)

        val activities = displayedItems.filterActivityItems()
        val totalNumberOfItems = activities.size
        val completedItems = activities.count { it.activity!!.isDone }

        if (completedItems >= totalNumberOfItems) {
            scope.launch {
                finishTraining()
            }
        } else if (completedItems <= 0) {
            view.showFinishConfirmation(totalNumberOfItems, 0)
        } else {
            view.showFinishConfirmation(totalNumberOfItems, completedItems)
        }
    }

    // Leaving no selection ends action mode; otherwise the title and menu follow the new count.
    fun onItemDeselected() {
        if (!selectInteractor.selector.isAllSelected()) {
            view.onNotAllItemsSelected()
        }

        if (selectInteractor.selector.getSelectedItems().isEmpty()) {
            exitActionMode(0L)
        } else {
            view.updateActionModeTitle()
            trainingDetailBottomMenuPresenter.updateMenu(selectInteractor.selector)
        }
    }

    // Called once the drag ends, using the positions stored during the drag.
    fun onItemDragFinished() {
        if (!orderMode) {
            onItemMoved(fromPosition, toPosition)
        } else {
            saveNewOrder()
        }
    }

    // Saves the full order of allItems; success needs no follow-up.
    private fun saveNewOrder() {
        val single = orderInteractor.updateOrder(allItems)
        compositeSubscription.subscribeAndAdd(single) { }
    }

    // The first selection builds the bottom menu before updating it.
    fun onItemSelected() {
        if (!trainingDetailBottomMenuPresenter.isInitialized) {
            initBottomMenu()
        }

        // update the action mode item count in the menu
        view.updateActionModeTitle()

        trainingDetailBottomMenuPresenter.updateMenu(selectInteractor.selector)

        if (selectInteractor.selector.isAllSelected()) {
            view.onAllItemsSelected()
        }
    }

    // Saves the edited fields and reloads the list.
    fun onModifyActivity(data: ActivityEditableData) {
        val single = editableDataSaveInteractor.update(data)
        compositeSubscription.subscribeAndAdd(single) {
            hasChanges = true
            loadItems(false)
        }
    }

    // Marks every unfinished activity done, then finishes.
    fun onNoActivitiesDonePrimaryClicked() {
        scope.launch {
            markRemainderAsDone()
            finishTraining()
            trackFinishUncompleted("force_all_done")
        }
    }

    fun onRemoveSimilarActivitiesFromFuturePlanDaysDialogOkClicked() {
        val single = futurePlanDayRemoveInteractor.removeSimilarActivitiesFromFuturePlanDays()
        val subscription = single.withSchedulers().subscribe(
            { _: Int ->
                val message = activity.getString(R.string.training_details_future_days_removed)
                view.showConfirmation(message)
                loadItems(false)
            },
            { throwable ->
                Logger.error(throwable)
                loadItems(false)
            }
        )

        compositeSubscription.add(subscription)
    }

    // Finishes without marking the unfinished activities.
    fun onSomeActivitiesDonePrimaryClicked() {
        scope.launch {
            finishTraining()
            trackFinishUncompleted("finish_uncompleted")
        }
    }

    // Same path as onNoActivitiesDonePrimaryClicked.
    fun onSomeActivitiesDoneSecondaryClicked() {
        scope.launch {
            markRemainderAsDone()
            finishTraining()
            trackFinishUncompleted("force_all_done")
        }
    }

    // Stops tracking and cancels sharing, but keeps the screen open with its toolbar reset.
    fun onStopWorkoutConfirmationOkClicked() {
        scope.launch {
            stopTracking()
            stopHeartRateSharing(false)
            view.resetToolbar()
        }
    }

    // KEEP leaves an already queued activity sync in place rather than starting another. Success
    // leaves action mode and reloads; a sync failure shows the error dialog.
    fun onSwipeToRefresh() {
        syncWorkerManager.startWorker(FitnessSyncWorkerType.ACTIVITY_SYNC.type, ExistingWorkPolicy.KEEP)
            .onResult(
                {
                    exitActionMode()
                    loadItems(false)
                },
                { _: SyncWorker.SyncFailure ->
                    view.showErrorDialog()
                }
            )
    }

    // Ignored while a selection exists or for read-only items.
    fun onDoneButtonClicked(item: ActivityDiaryDayItem) {
        if (selectInteractor.selector.getSelectedItems().isEmpty() && !item.isReadOnly) {
            if (item.isDone) {
                markItemAsUndone(item)
            } else {
                trackActivityDone("thumb")
                markItemAsDone(item)
            }
        }
    }

    private fun markItemAsUndone(item: ActivityDiaryDayItem) {
        compositeSubscription.subscribeAndAdd(selectInteractor.markAsUndone(item)) { _: ActivityDiaryDayItem ->
            loadItems(false)
        }
    }

    private fun markItemAsDone(item: ActivityDiaryDayItem) {
        compositeSubscription.subscribeAndAdd(selectInteractor.markAsDone(item)) { _: ActivityDiaryDayItem ->
            loadItems(false)
        }
    }

    // Only PLAN screens with no positive plan id look up the plan instance by local id, and on a
    // hit store its local and remote ids in the view. Example: ids (12, 0) with a stored instance
    // whose remote id is 40 become (12, 40).
    suspend fun refreshPlanInstanceIdsIfNeeded() {
        if (view.state != TrainingDetailsDisplayState.PLAN) {
            return
        }

        val planInstanceIds = view.getPlanInstanceIds()

        // A known remote plan id needs no refresh
        val planId: Long = planInstanceIds.second
        if (planId > 0L) {
            return
        }
        val planInstanceId: Long = planInstanceIds.first
        val planInstance = planInstanceRepository.findPlanInstanceByLocalId(planInstanceId)
        if (planInstance != null) {
            view.setPlanInstanceIds(planInstance.localId, planInstance.remoteId)
        }
    }

    // Selects every entry the selector holds, one by one, then builds the menu if needed and
    // updates the title and menu.
    fun selectAllItems() {
        val items = selectInteractor.selector.items
        for (item in items) {
            selectInteractor.selector.select(item)
        }

        if (!trainingDetailBottomMenuPresenter.isInitialized) {
            initBottomMenu()
        }

        view.onAllItemsSelected()
        view.updateActionModeTitle()
        trainingDetailBottomMenuPresenter.updateMenu(selectInteractor.selector)
    }

    // Acts only when the checkbox disagrees with the selection, so syncing the checkbox to the
    // selection makes no extra changes.
    fun onSelectAllCheckedChanged(isChecked: Boolean) {
        if (isChecked) {
            if (!selectInteractor.selector.isAllSelected()) selectAllItems()
        } else if (selectInteractor.selector.isAllSelected()) {
            selectInteractor.selector.deselectAll()
            onItemDeselected()
        }
    }

    // position indexes deleteTrainingOptions; a position outside it throws.
    fun onDeleteTrainingOptionSelected(position: Int) {
        selectedDeleteTrainingOption = deleteTrainingOptions[position]
        view.showDeleteTrainingConfirmation(selectedDeleteTrainingOption.confirmationResId)
    }

    fun onFinishTrainingConfirmed() {
        scope.launch {
            finishTraining()
        }
    }

    // A long press starts selection with this item.
    fun onActivityItemLongPressed(item: ActivityDiaryDayItem) {
        selectInteractor.selector.select(item)
        onItemSelected()
    }

    // Implemented by the screen; it extends the helper's View so startHeartRateSession can bind
    // the helper to it.
    interface View : HeartRateSessionStateHelper.View {
        val workoutNumber: Int

        val newActivitiesCount: Int

        val timestamp: Timestamp

        fun setDiaryWorkoutItem(diaryWorkoutItem: DiaryWorkoutItem?)

        val diaryWorkoutItem: DiaryWorkoutItem?

        fun showRemoveActivitiesPrompt(removedActivitiesNames: List<String>)

        fun setTrainingSessionGuid(trainingSessionGuid: String?)

        fun getTrainingSessionGuid(): String?

        val planInstanceLocalId: Long

        val planInstanceRemoteId: Long

        fun setItems(items: MutableList<ListItem>)

        fun scrollToBottom()

        fun showListWithPlayButton()

        fun showNoContentState()

        fun showListWithoutHeaderActions()

        fun showListWithDoneLabel()

        fun hideRefreshing()

        fun setActivityCount(count: Int)

        fun setActivitiesQuantity(count: Int)

        fun setClubSharingListener(doShareWithClub: Boolean)

        fun setToolbarMode(connected: Boolean)

        fun resetToolbar()

        fun setDescriptionClickListener(trainingTitle: String, trainingDescription: String)

        fun setPlanTitle(title: String)

        fun setTrainingDescription(description: String)

        fun setPlanDayName(planDayName: String)

        fun showTrainingSummaryButton()

        fun hideTrainingSummaryButton()

        fun showDeviceConnectionSheet()

        fun showFitzoneExplanation()

        fun showFitzoneSelection()

        fun showBluetoothEnableDialog()

        fun showDatePickerDialog(onDateSelected: (Timestamp) -> Unit)

        fun showDeleteOption()

        fun hideDeleteOption()

        fun resetHeartRateBox()

        fun refreshHeartRateBox()

        fun showErrorDialog()

        fun enterActionMode(mode: ActivityDiaryDayItem.ActionMode)

        fun onAllItemsSelected()

        fun onNotAllItemsSelected()

        val subtitle: String

        fun showHeartRateDuration(durationFormatted: String)

        fun showHeartRateInfo(middleZone: String)

        val headerTitle: String

        fun showActivityProgress(totalActivities: Int, doneActivities: Int)

        fun setFinishButtonProgress(doneCount: Int, totalCount: Int)

        fun setCoverImage(imageId: String)

        fun setCoverBackgroundColor()

        fun finishWithTransition()

        fun onHeaderDateClicked()

        fun openDiary()

        fun isActionModeActive(): Boolean

        fun showDeleteCountPrompt(pagingCount: Int)

        fun showDeleteTrainingConfirmation(confirmationResId: Int)

        fun showDeleteOptions(trainingTypeMenuOptions: ArrayList<Int>)

        fun showErrorMessageRes(errorMessage: Int)

        fun openTrainingSummary(guid: String, thumbUrl: String, autoOpenTrainingDescription: Boolean, eventSource: AnalyticsScreen)

        fun openActivityEditor(selectedInputFieldType: ActivityEditorPresenter.InputFieldType, position: Int, data: ActivityEditableData)

        fun getActivitiesCountText(count: Int): String

        fun clearActionModes()

        fun showSelectOption()

        fun hideSelectOption()

        fun finishWithResult()

        fun showTrainingDescription(title: String, description: String)

        fun showFinishConfirmation(totalSets: Int, doneSets: Int)

        fun showFinishTrainingConfirmation()

        fun finishAfterDelay(delay: Long)

        fun showDiscardConfirmation()

        fun onHeartRateConnectionStateChanged(state: HeartRateSessionState.WebsocketConnectionState)

        fun showConfirmation(confirmationText: String)

        val selectionBottomMenu: BottomMenu

        val state: TrainingDetailsDisplayState

        /**
         * Read throughout as (plan instance id, plan id); the !! reads above expect both to be
         * non-null.
         */
        fun getPlanInstanceIds(): Pair<Long, Long>

        /**
         * refreshPlanInstanceIdsIfNeeded passes the stored instance's local and remote ids here.
         */
        fun setPlanInstanceIds(localId: Long?, remoteId: Long?)

        fun removeItems(items: List<ListItem>)

        fun showFinishButton()

        fun hideFinishButton()

        fun scrollToTop()

        fun onItemMoved(fromPosition: Int, toPosition: Int)

        fun finish()

        fun notifyItemsChanged()

        /**
         * Gates the start button, the sharing button and the heart rate box.
         */
        fun isTrainingStarted(): Boolean

        fun setStartTrainingButtonVisible(isVisible: Boolean)

        fun showAlsoAddToFutureDialog()

        fun setToolbarTitle(title: String, subtitle: String)

        fun showBottomButtons()

        fun hideBottomButtons()

        fun setCalories(kcal: Int)

        fun setDuration(minutes: Int)

        fun updateActionModeTitle()

        fun showLoadingIndicator()

        fun invalidateMenu()
    }
}
