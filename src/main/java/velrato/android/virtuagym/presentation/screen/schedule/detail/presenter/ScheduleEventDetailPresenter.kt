/*
 * Drives the schedule event detail screen: it loads an event, works out its booking state, and
 * keeps a heart rate and GPS workout for that event running from the screen. The presenter reads
 * ids and any passed-in event from the attached View and gets data through injected interactors
 * and repositories. It pushes every result back through View calls. Work runs in presenterScope
 * coroutines, except the classic join and cancel requests, which use RxJava Singles. Call attach
 * before anything else, because every path reads the lateinit view and most read eventState, which
 * only updateEventState assigns after a successful load. Heart rate state is read from
 * BluetoothDeviceHeartRateSessionService's static sessionState, so it reflects the service rather
 * than this presenter instance.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import android.app.Activity
import android.content.Intent

import com.dravanex.scale.wsp.ble.a_2

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.Flow
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.presentation.heartratebox.HeartRateSessionStateHelper
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventLeaveApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventHeartRateSessionRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity

import java.net.HttpURLConnection

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import rx.Single
import rx.subscriptions.CompositeSubscription

public class ScheduleEventDetailPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var scheduleEventRetrieveInteractor: ScheduleEventRetrieveInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var maxHeartRateManager: MaxHeartRateManager

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var neoHealthBeat: NeoHealthBeat

    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var clubRequesterRepository: ClubRequesterRepository

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var clubFeatureRepository: ClubFeatureRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var clubEventSync: ClubEventSyncTask

    @Inject
    lateinit var flexibleScheduleBookedEventsSyncTask: FlexibleScheduleBookedEventsSyncTask

    @Inject
    lateinit var bluetoothDeviceHeartRateInteractor: BluetoothDeviceHeartRateInteractor

    @Inject
    lateinit var gpsCardioSessionInteractor: GpsCardioSessionInteractor

    lateinit var view: View

    @Inject
    lateinit var scheduleEventHeartRateSessionRetrieveInteractor: ScheduleEventHeartRateSessionRetrieveInteractor

    @Inject
    lateinit var heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var androidActivity: Activity

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var navigatorExternalDevices: NavigatorExternalDevices

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var clubMemberRepository: ClubMemberRepository

    @Inject
    lateinit var heartRateSessionStateHelper: HeartRateSessionStateHelper

    /**
     * The loaded event. It stays null until loadEventDetails succeeds, and many methods
     * dereference it with !!, so they must run only after a load.
     */
    var scheduleEvent: ScheduleEvent? = null

    /**
     * Holds the once-per-second refresh started in attach. Nothing shown here cancels it, so it
     * lives as long as presenterScope.
     */
    var timeBasedViewUpdateJob: Job? = null

    /**
     * Set to true after the confirmation screen returns. bookEvent resets it to false on every
     * booking attempt, so each booking needs a fresh confirmation.
     */
    var covidConfirmed = false

    // Flexible schedule events are identified by a 24 character id
    val isFlexibleScheduleEvent: Boolean by lazy {
        (view.getScheduleEvent()?.eventId ?: view.getEventId()).length == 24
    }

    /**
     * Reads the service's shared StateFlow value on every call instead of caching it, so each
     * check sees the current recording and websocket state.
     */
    fun getHeartRateSessionState(): HeartRateSessionState {
        return BluetoothDeviceHeartRateSessionService.sessionState.value
    }

    /** [getHeartRateSessionState] under the property name that the screen's listeners read. */
    val heartRateSessionState: HeartRateSessionState
        @JvmName("heartRateSessionStateValue") get() = getHeartRateSessionState()

    /**
     * The view is stored first because showEventHeader and the lazy flexible-event flag both read
     * it.
     */
    fun attach(view: View) {
        this.view = view

        // A passed-in event gives an immediate title and image before the network load in
        // loadEventDetails completes.
        view.getScheduleEvent()?.let { scheduleEvent ->
            showEventHeader(scheduleEvent)
        }

        // Starts the ticker even though scheduleEvent may still be null. The ticker skips
        // refreshing until a load sets it.
        timeBasedViewUpdateJob = startTimeBasedViewUpdateJob()
    }

    private fun startTimeBasedViewUpdateJob(): Job {
        // The job stays bound to presenterScope and is only stopped when that scope is cancelled.
        return presenterScope().launch {
            keepUpdatingTimeBasedViews()
        }
    }

    /**
     * Also used as the refresh step after every action: showError, refreshAfterJoin,
     * markEventActivityAsDoneAndGoToSummary and the failure path of that method all call it again.
     */
    fun loadEventDetails() {
        view.showLoader()

        presenterScope().launch {
            try {
                val eventId = view.getEventId()
                val userId = view.getClubId()
                // The club id from the view is passed as the first argument. A null result fails
                // the !! and lands in the catch, so it is treated like any other load error.
                val result = scheduleEventRetrieveInteractor.getEventDetails(userId, eventId)!!

                scheduleEvent = result
                // scheduleEvent is stored before the view update so the ticker and the button
                // handlers can use it at once.
                onScheduleEventLoaded(result)
            } catch (e: Throwable) {
                Logger.log(e)
                view.hideContent()
                view.hideLoader()
                view.showLoadFailed()
            }
        }
    }

    private fun onScheduleEventLoaded(scheduleEvent: ScheduleEvent) {
        presenterScope().launch {
            view.hideLoader()
            view.showScheduleEvent(scheduleEvent)
            showEventHeader(scheduleEvent)
            // The instructors section is only shown for a non-empty list; nothing hides it for an
            // empty one.
            scheduleEvent.instructors.takeIf { it.isNotEmpty() }?.let {
                view.showInstructors(it)
            }
            scheduleEvent.activityDifficulty?.apply {
                view.showDifficulty(this)
            }

            // A failed lookup is logged and leaves trainingSession at its previous value, so the
            // screen still renders without heart rate data.
            try {
                trainingSession = scheduleEventHeartRateSessionRetrieveInteractor.retrieveOrNull(
                    scheduleEvent
                )
            } catch (e: Exception) {
                Logger.log(e)
            }

            // updateEventState must run after trainingSession is set: updateHeartRateViews checks
            // isCompleted on it to decide whether the heart rate box appears.
            updateEventState(scheduleEvent)
            updateHeartRateViews(scheduleEvent)
        }
    }

    /**
     * Does nothing while fitZoneEnabled is false. The shown code never sets that field, so another
     * caller must enable it.
     */
    fun onFitZoneClicked() {
        if (fitZoneEnabled) {
            val parameterBuilder = AnalyticsParameterBuilder(null)
            parameterBuilder.putString(AnalyticsParameterEvent.CONTENT_TYPE, "class")

            analyticsInteractor.track(AnalyticsEvent.ACTION_FITZONE_CLICKED, parameterBuilder)
            view.showFitZone()
        }
    }

    /**
     * Returns null when the repository has no member for the club. joinWaitinglist and
     * leaveWaitingList turn that into an error, bookEvent falls back to the non-flexible path, and
     * other callers pass the null on.
     */
    private suspend fun getClubMemberId(): Long? {
        // The member is looked up by the id that the view returns from getClubId.
        return clubMemberRepository.findByClubIdAsync(view.getClubId())?.memberId
    }

    /**
     * Runs both after a load and once per second from the ticker, so it must stay cheap and
     * side-effect free apart from view updates.
     */
    private fun updateEventState(scheduleEvent: ScheduleEvent) {
        view.showLoadingInfo()

        val userHasCreditsLeft = userDetails.hasCreditsLeft()
        // The booking state depends on remaining credits and on the app-wide waiting list
        // preference. Toggling that preference changes the state on the next tick.
        eventState = scheduleEvent.getBookingState(
            userHasCreditsLeft,
            VelratoAppBase.prefs.getBoolean("enable_waiting_list_in_flexible_schedule")
        )

        // For NOT_BOOKABLE the state info and the availability actions are both skipped, so the
        // screen shows no actions for it.
        if (eventState != ScheduleEventState.NOT_BOOKABLE) {
            val currentTimestamp = a_2.now(Timestamp.Companion)
            // With the 900 buffer the event counts as started from 15 minutes before start. For
            // example, with eventStart 10000 and an a_2.now value of 9200, 10100 > 10000, so it
            // counts as started.
            val eventHasStarted =
                currentTimestamp + SCHEDULE_TIME_BUFFER_TO_START_SESSION_IN_SECONDS > scheduleEvent.eventStart.getSeconds()
            val isHeartRateServiceActive =
                getHeartRateSessionState().bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING

            // The state info card appears only for a bookable-related state that is neither
            // BOOKABLE nor COMPLETED_WITH_HEART_RATE, before the start window and while no
            // recording is live.
            if (eventState != ScheduleEventState.BOOKABLE &&
                eventState != ScheduleEventState.COMPLETED_WITH_HEART_RATE &&
                !eventHasStarted &&
                !isHeartRateServiceActive
            ) {
                view.showStateInfo(scheduleEvent)
            }

            showAvailabilityState(scheduleEvent)
        }
    }

    private fun showAvailabilityState(scheduleEvent: ScheduleEvent) {
        // A session that is active after the event's start time sends the user straight to the
        // summary and skips the state-based actions.
        val isTimeUpForAnHeartRateSession = getHeartRateSessionState().isSessionActive() &&
                scheduleEvent.eventStart.getSeconds() < a_2.now(Timestamp.Companion)

        if (isTimeUpForAnHeartRateSession) {
            view.showSummary()
            return
        }

        // The listed states fall through to showDefaultActions. Any other state, such as BOOKED,
        // BOOKABLE or FULL, first checks the club's feature flag.
        when (eventState) {
            ScheduleEventState.TOO_LATE_TO_BOOK,
            ScheduleEventState.TOO_LATE_TO_CANCEL,
            ScheduleEventState.NOT_BOOKABLE,
            ScheduleEventState.NOT_CANCELABLE,
            ScheduleEventState.TOO_EARLY_TO_BOOK,
            ScheduleEventState.NOT_ENOUGH_CREDITS,
            ScheduleEventState.COMPLETED,
            ScheduleEventState.WAITING_LIST_FULL,
            ScheduleEventState.FULL_NO_WAITING_LIST,
            ScheduleEventState.ON_WAITING_LIST_FULL,
            ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
            ScheduleEventState.NOT_BOOKABLE_IN_TIME_FRAME,
            ScheduleEventState.IN_PROGRESS
            -> {}

            else -> {
                val clubId = view.getClubId()

                // When the club has the "profile.clubs" base feature, the clubs dialog and club
                // event are opened and showDefaultActions is skipped through the early return.
                if (VelratoAppBase.prefs.isBaseFeatureEnabled(clubId, "profile.clubs")) {
                    view.showClubsDialog()
                    view.openClubEvent(scheduleEvent)
                    return
                }
            }
        }

        view.showDefaultActions()
    }

    private fun updateHeartRateViews(scheduleEvent: ScheduleEvent) {
        // While recording is unavailable the box is hidden and the sharing button is made
        // invisible together, so they never show separately.
        if (isHeartRateRecordingAvailable(scheduleEvent)) {
            val currentTimestamp = a_2.now(Timestamp.Companion)
            // The same 900-second buffer as the start window. Once less than 15 minutes remain
            // before start, or the event has begun, the leave option is shown.
            val nowIsTheTimeToLeaveAHeartRateSession = currentTimestamp + SCHEDULE_TIME_BUFFER_TO_LEAVE_SESSION_IN_SECONDS >
                    scheduleEvent.eventStart.getSeconds()

            view.showHeartRateBox()

            val shouldShowLeaveOption = nowIsTheTimeToLeaveAHeartRateSession
            // Only ever shows the option. It is never hidden here, so after the window opens it
            // stays visible until the view resets it.
            if (shouldShowLeaveOption) {
                view.showLeaveOption()
            }
        } else {
            view.hideHeartRateBox()
            view.setClubSharingButtonState(ClubSharingButton.ClubSharingButtonState.INVISIBLE)
        }
    }

    /**
     * Returns true if a heart rate recording is active, or if it is a fitness club, the event is today and not
     * yet ended, a heart rate device is available, you joined the event and its session is not completed yet
     */
    private fun isHeartRateRecordingAvailable(scheduleEvent: ScheduleEvent): Boolean {
        // A live Bluetooth recording wins over every other condition, so the box stays visible
        // even after the event has ended.
        if (getHeartRateSessionState().bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING) {
            return true
        }
        val currentTimestamp = a_2.now(Timestamp.Companion)
        // trainingSession?.isCompleted() != true treats a missing session as not completed, so a
        // failed session lookup does not hide the box.
        return (
                clubFeatures.isFitnessClub() &&
                        bluetoothDeviceHeartRateInteractor.hasHeartRateDevice() &&
                        scheduleEvent.joined &&
                        scheduleEvent.eventStart.isToday() &&
                        currentTimestamp < scheduleEvent.eventEnd.getSeconds() &&
                        trainingSession?.isCompleted() != true
                )
    }

    private fun showEventHeader(scheduleEvent: ScheduleEvent) {
        view.setTitle(scheduleEvent.activityName)

        scheduleEvent.activityDefinition?.let { activityDefinition ->
            if (activityDefinition.isYoutubeVideoAvailable()) {
                view.showActivityInfo()
            }
        }

        // The description string is used as the image source. It falls back to the default image
        // when it is null, empty or equal to the default image path.
        val activityDescription = scheduleEvent.activityDescription
        if (activityDescription != null && activityDescription.length != 0 && activityDescription != "/images/default-act-image.jpg") {
            view.loadImage(activityDescription)
        } else {
            view.showDefaultImage()
        }
    }

    /**
     * The first branch ends an active workout in a fixed order. stopTracking (which needs
     * scheduleEvent), then finishing the live session with true, then marking the activity done
     * and showing the summary.
     */
    suspend fun onMainButtonClicked() {
        if (getHeartRateSessionState().isSessionActive()) {
            stopTracking()
            updateHeartRateService(true)
            markEventActivityAsDoneAndGoToSummary()
            return
        }

        // Without a connection no state action runs and only the no-network message is shown.
        // eventState must already be set, or the lateinit read throws.
        if (networkDetector.isConnected()) {
            when (eventState) {
                ScheduleEventState.BOOKED -> {
                    val event = scheduleEvent!!
                    // A cancelBeforeDurationInSeconds of -1 makes canCancel false, so the late
                    // cancel dialog is shown.
                    val cancelDeadline = event.cancelBeforeDurationInSeconds
                    val hasNoCancelDeadline = cancelDeadline == -1
                    // For example, with eventStart 10000 and a deadline of 3600, the cutoff is
                    // 6400. An a_2.now value of 5000 is before it.
                    val isBeforeCancelDeadline =
                        a_2.now(Timestamp.Companion) < event.eventStart.getSeconds() - cancelDeadline
                    val isFree = event.costs.none { it.amount > 0 }
                    // Past the cutoff, only a free event (no cost with an amount above 0) can
                    // still be cancelled normally. In the example, an a_2.now value of 7000 on a
                    // paid event gives the late cancel dialog, but on a free event it gives the
                    // normal one.
                    val canCancel = !(hasNoCancelDeadline || (!isFree && !isBeforeCancelDeadline))

                    // Flexible events get their own dialog. Its confirmation leads to cancelEvent
                    // with a null reason, which uses the flexible cancel call.
                    if (isFlexibleScheduleEvent && canCancel) {
                        view.showFlexibleCancelDialog()
                    } else if (canCancel) {
                        view.showCancelDialog()
                    } else {
                        view.showLateCancelDialog()
                    }
                }

                ScheduleEventState.ON_WAITING_LIST_BOOKABLE,
                ScheduleEventState.BOOKABLE
                -> {
                    bookEvent()
                }

                ScheduleEventState.FULL -> {
                    joinWaitinglist()
                }

                // Shows the stored session with confetti set to true. trainingSession may be null
                // here if the lookup failed.
                ScheduleEventState.COMPLETED_WITH_HEART_RATE -> {
                    view.showHeartRateSummary(
                        trainingSession,
                        true,
                        scheduleEvent!!.activityDescription
                    )
                }

                else -> {}
            }
        } else {
            view.showNoNetwork()
        }
    }

    /**
     * The loading dialog opened here is closed either by showError or by refreshAfterJoin, which
     * covers every exit path.
     */
    private suspend fun joinWaitinglist() {
        view.showLoadingDialog()

        // When no club member is found, both methods report an error.
        val clubMemberId = getClubMemberId() ?: return showError(resourceRetriever.getString(R.string.schedule_event_action_failed))
        val clubId = view.getClubId()
        // The response is null when scheduleEvent is not loaded, and that case is handled the same
        // as a failed request.
        val response = scheduleEvent?.let {
            scheduleEventRetrieveInteractor.joinWaitinglist(clubMemberId.toInt(), clubId, it.eventId)
        }

        if (response == null) {
            showError(resourceRetriever.getString(R.string.schedule_event_action_failed))
        } else {
            // Only reason 111 in the response data is treated as a full waiting list. Any other
            // reason, or missing data, counts as success and triggers a refresh.
            val responseReasons = listOfNotNull(response.data).map { it.reason }
            val waitingListFull = responseReasons.contains(111)
            if (waitingListFull) {
                showError(resourceRetriever.getString(R.string.schedule_waiting_list_full))
            } else {
                refreshAfterJoin()
            }
        }
    }

    private suspend fun leaveWaitingList() {
        view.showLoadingDialog()

        val clubMemberId = getClubMemberId() ?: return showError(resourceRetriever.getString(R.string.schedule_event_action_failed))
        val clubId = view.getClubId()
        val response = scheduleEvent?.let {
            scheduleEventRetrieveInteractor.leaveWaitinglist(clubMemberId.toInt(), clubId, it.eventId)
        }

        if (response == null) {
            showError(resourceRetriever.getString(R.string.schedule_event_action_failed))
        } else {
            refreshAfterJoin()
        }
    }

    /**
     * Reloads the event before showing the toast, so the screen state is re-derived from the
     * server after any failed action.
     */
    private fun showError(message: String) {
        view.hideLoadingDialog()
        loadEventDetails()
        view.showToast(message)
    }

    /**
     * Shared by join and leave. The join analytics event fires only while eventState is still
     * FULL, which is the state the join was started from; the reload that changes it runs
     * afterwards.
     */
    private fun refreshAfterJoin() {
        view.hideLoadingDialog()
        if (eventState == ScheduleEventState.FULL) {
            analyticsInteractor.track(
                AnalyticsEvent.ACTION_JOIN_WAITINGLIST_CLASS,
                buildAnalyticsParameters()
            )
        }
        loadEventDetails()
    }


    /**
     * Works on the session for the current event after stopTracking. scheduleEvent must be loaded
     * or the !! throws inside the try and is reported as an action failure.
     */
    private fun markEventActivityAsDoneAndGoToSummary() {
        presenterScope().launch {
            try {
                val trainingSession =
                    scheduleEventHeartRateSessionRetrieveInteractor.retrieve(scheduleEvent!!)
                // The stats are updated before the route is saved and the session is uploaded, so
                // the upload carries the closing values.
                heartRateCardioSessionInteractor.updateHeartRateSessionStatsOnCloseSession(
                    trainingSession
                )

                gpsCardioSessionInteractor.saveRouteAndGpsSessionData(
                    getClubMemberId(),
                    trainingSession
                )

                heartRateCardioSessionInteractor.uploadCardioSession(
                    view.getClubId().toInt(),
                    getClubMemberId(),
                    scheduleEvent!!.eventId,
                    trainingSession,
                    maxHeartRateManager.getMaxHeartRate()
                )

                // The cache is cleared after the upload so the next read can pick up a max heart
                // rate from a newer fitness test.
                maxHeartRateManager.clearCachedMaxHeartRateBecauseNewFitnessTestExists()

                loadEventDetails()
                view.showHeartRateSummary(
                    trainingSession, false,
                    scheduleEvent!!.activityDescription
                )
            } catch (e: Exception) {
                Logger.log(e)
                loadEventDetails()
                view.showToast(resourceRetriever.getString(R.string.schedule_event_action_failed))
            }
        }
    }

    fun onLeaveWaitingListButtonClicked() {
        presenterScope().launch {
            leaveWaitingList()
        }
    }

    /**
     * Requires a loaded scheduleEvent. The start window matches updateEventState: recording is
     * allowed from 900 seconds before the event start.
     */
    fun onStartWorkoutClicked() {
        val currentTimestamp = a_2.now(Timestamp.Companion)
        val earliestRecordingStart =
            currentTimestamp + SCHEDULE_TIME_BUFFER_TO_START_SESSION_IN_SECONDS
        val eventHasStarted = earliestRecordingStart > scheduleEvent!!.eventStart.getSeconds()
        if (eventHasStarted) {
            // With Bluetooth off, neither the heart rate session nor GPS tracking starts.
            if (bluetoothDeviceHeartRateInteractor.isBluetoothEnabled()) {
                startHeartRateSession()
                startGpsTrackingSession()
            } else {
                view.showBluetoothDisabled()
            }
        } else {
            // The minutes constant fills the warning text and must be kept equal to the 900-second
            // buffer used in the check above.
            val warningText =
                resourceRetriever.getString(
                    R.string.schedule_event_recording_too_early,
                    SCHEDULE_TIME_BUFFER_TO_START_SESSION_IN_MINUTES
                )
            view.showWarning(warningText)
        }
    }

    /**
     * Any state other than INITIAL means a session was started, so it is stopped and the live
     * session cancelled with false rather than finished. onWorkoutStopped is called either way.
     */
    fun onStopWorkoutConfirmationOkClicked() {
        presenterScope().launch {
            val heartRateSessionState = getHeartRateSessionState().bluetoothSessionState
            val heartRateRecordingStarted = heartRateSessionState != HeartRateSessionState.BluetoothSessionState.INITIAL
            if (heartRateRecordingStarted) {
                stopTracking()
                updateHeartRateService(false)
            }
            view.onWorkoutStopped()
        }
    }

    private fun startGpsTrackingSession() {
        // Without location permission GPS tracking is skipped silently while heart rate recording
        // still runs. stopTracking uses the same check before stopping the service.
        if (permissionChecker.hasLocationPermission()) {
            // The service receives an Intent for this detail activity, marked NEW_TASK with
            // ACTION_MAIN and the launcher category.
            val intent = Intent(androidActivity, ScheduleEventDetailActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            GpsTrackingSessionService.start(androidActivity, intent)
        }
    }

    /**
     * Assigned only by updateEventState. Reading it before the first successful load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var eventState: ScheduleEventState

    var fitZoneEnabled = false

    val compositeSubscription = CompositeSubscription()

    /**
     * Filled by onScheduleEventLoaded. Read by isHeartRateRecordingAvailable and by the
     * COMPLETED_WITH_HEART_RATE summary.
     */
    internal var trainingSession: TrainingSession? = null

    /**
     * Returns without effect if no event is loaded. With the COVID warning enabled and no
     * confirmation yet, it opens the confirmation screen with request code 33 instead of booking.
     */
    fun bookEvent() {
        val scheduleEvent = scheduleEvent ?: return
        if (scheduleEvent.covid19BookingWarningEnabled && !covidConfirmed) {
            val activity = navigator.getActivity()
            navigator.startActivityForResultWithTransition(
                Intent(activity, CovidConfirmationActivity::class.java),
                33,
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        } else {
            covidConfirmed = false
            view.showLoadingDialog()
            presenterScope().launch {
                val clubMemberId = getClubMemberId()
                // The flexible call needs a member id. A flexible event without a member falls
                // through to the classic joinEvent path.
                if (isFlexibleScheduleEvent && clubMemberId != null) {
                    val scheduleEvents =
                        scheduleEventRetrieveInteractor.bookFlexibleScheduleEvent(
                            clubMemberId.toInt(),
                            view.getClubId(),
                            view.getEventId()
                        ) { message: String ->
                            view.showToast(message)
                        }
                    // When every entry has reason 2, the booking counts as successful and the
                    // flexible sync runs. An empty list also passes, because all() is true on an
                    // empty list, and this keeps first() below from running on it.
                    if (scheduleEvents.all { it.reason == 2 }) {
                        syncEventParticipation(Flow.EVENT_BOOKED, null)
                        return@launch
                    }
                    // Only the first entry's reason chooses the message. Reasons 101 and 107 share
                    // the full message, and any unlisted reason shows an empty toast.
                    when (scheduleEvents.first().reason) {
                        101, 107 ->
                            resourceRetriever.getString(R.string.schedule_booking_failed_full)
                        102 ->
                            resourceRetriever.getString(R.string.schedule_booking_failed_no_membership)
                        103 ->
                            resourceRetriever.getString(R.string.schedule_booking_failed_no_credits)
                        105 ->
                            resourceRetriever.getString(R.string.schedule_booking_failed_closed)
                        108 ->
                            resourceRetriever.getString(R.string.schedule_booking_failed_already_booked)
                        else -> ""
                    }.let {
                        view.showToast(it)
                    }
                } else {
                    // The classic path joins through an Rx request, then syncs club events before
                    // updating the screen.
                    syncEventParticipation(Flow.EVENT_BOOKED) { eventId ->
                        scheduleEventRetrieveInteractor.joinEvent(view.getClubId(), eventId)
                    }
                }
            }
        }
    }

    fun cancelEvent(clientCancellationReason: String?) {
        view.showLoadingDialog()
        // A non-null reason sends a PUT leave request with that reason in the body through the Rx
        // path. A null reason uses the flexible cancel call with the club member id as a string.
        if (clientCancellationReason != null) {
            syncEventParticipation(
                Flow.EVENT_CANCELLED,
                { eventId ->
                    val clubId = view.getClubId()
                    scheduleEventRetrieveInteractor.scheduleRequester
                        .executeApiRequest(
                            ScheduleEventLeaveApiRequestPut(
                                eventId,
                                clubId,
                                ScheduleEventJoinRequestBody(clientCancellationReason)
                            )
                        )
                        .applySchedulers()
                })
        } else {
            presenterScope().launch {
                val clubId = view.getClubId()
                val eventId = view.getEventId()
                val cancelledSuccessfully = scheduleEventRetrieveInteractor.cancelFlexibleEvent(
                    clubId,
                    eventId,
                    getClubMemberId().toString(),
                )
                // Only HTTP 202 counts as success. Any other code reports an error and does not
                // refresh participation.
                if (cancelledSuccessfully == HttpURLConnection.HTTP_ACCEPTED) {
                    syncEventParticipation(Flow.EVENT_CANCELLED, null)
                } else {
                    showError(resourceRetriever.getString(R.string.schedule_event_action_failed))
                }
            }
        }
    }

    /**
     * A non-null callback runs the Rx path, where the request result is chained into
     * clubEventSync.startSync. A null callback runs the flexible booked-events sync in a
     * coroutine. Both paths end in onParticipationUpdated.
     */
    fun syncEventParticipation(
        flow: Flow,
        participationCallback: ((String) -> Single<ApiResponse>)?
    ) {
        // The try only catches errors thrown while the chain is built or the coroutine is
        // launched. Later Rx failures reach the error lambda, and coroutine failures are not
        // caught here.
        try {
            if (participationCallback != null) {
                participationCallback(view.getEventId())
                    .flatMap {
                        clubEventSync.startSync()
                    }
                    .applySchedulers()
                    .subscribe({ onParticipationUpdated(flow) }) { error: Throwable? ->
                        Logger.log(error)
                        view.hideLoadingDialog()
                    }
            } else {
                presenterScope().launch {
                    flexibleScheduleBookedEventsSyncTask.sync()
                    onParticipationUpdated(flow)
                }
            }
        } catch (e: Exception) {
            showError(e.message ?: "")
        }
    }

    /**
     * Needs a loaded scheduleEvent for showEventUpdated and for the analytics parameters on
     * booking.
     */
    private fun onParticipationUpdated(flow: Flow) {
        view.hideLoadingDialog()
        // Schedules an activity sync so the booked or cancelled event reaches the activity data.
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.ACTIVITY_SYNC.type)
        if (flow == Flow.EVENT_BOOKED) {
            analyticsInteractor.track(AnalyticsEvent.ACTION_JOIN_CLASS, buildAnalyticsParameters())
        }
        val state = getHeartRateSessionState().bluetoothSessionState
        // Booking or cancelling ends any workout that was started, and cancels rather than
        // finishes its live session.
        if (state != HeartRateSessionState.BluetoothSessionState.INITIAL) {
            stopTracking()
            updateHeartRateService(false)
        }
        view.showEventUpdated(flow, scheduleEvent!!)
    }

    fun getHeartRateContent() =
        HeartRateSessionState.Content(HeartRateSessionState.Content.Type.CLASS, view.getEventId())

    /**
     * Starting the service does not block. The helper then observes session state in
     * presenterScope so the view follows the recording.
     */
    fun startHeartRateSession() {
        BluetoothDeviceHeartRateSessionService.startHeartRateSession(
            scheduleEventHeartRateSessionRetrieveInteractor.activity
        )
        val coroutineScope = presenterScope()
        heartRateSessionStateHelper.observeSessionState(view, coroutineScope)
    }

    fun stopTracking() {
        BluetoothDeviceHeartRateSessionService.stopHeartRateSession(
            scheduleEventHeartRateSessionRetrieveInteractor.activity
        )
        // Refreshes the heart rate views right after stopping, so the box reflects the new session
        // state without waiting for the next tick. Needs a loaded scheduleEvent.
        updateHeartRateViews(scheduleEvent!!)
        if (permissionChecker.hasLocationPermission()) {
            GpsTrackingSessionService.stop(androidActivity)
        }
    }

    fun updateHeartRateService(isTrainingLive: Boolean) {
        val state = getHeartRateSessionState().websocketConnectionState
        // Only an active websocket connection is finished or cancelled; in any other connection
        // state this call does nothing.
        if (state == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
            if (isTrainingLive) {
                BluetoothDeviceHeartRateSessionService.finishLiveSession(androidActivity)
            } else {
                BluetoothDeviceHeartRateSessionService.cancelLiveSession(androidActivity)
            }
        }
    }

    /**
     * Refreshes the state and heart rate views from the loaded event, waits the interval, then
     * calls itself again. This repeats every second until the coroutine is cancelled.
     */
    suspend fun keepUpdatingTimeBasedViews() {
        scheduleEvent?.let { scheduleEvent ->
            updateEventState(scheduleEvent)
            updateHeartRateViews(scheduleEvent)
        }
        delay(TIME_BASED_VIEW_UPDATE_INTERVAL_IN_MS)
        keepUpdatingTimeBasedViews()
    }

    fun updateHeartRateTimer() {
        presenterScope().launch {
            val timestampNow = Timestamp()

            // The session is looked up again on each call. A missing session gives a null
            // duration, which becomes 0 for calories and a null time string.
            val duration = scheduleEventHeartRateSessionRetrieveInteractor.retrieveOrNull(
                scheduleEvent
            )?.calculateDuration()

            // Trims the duration to whole seconds for the clock display. For example, 65432
            // becomes 65000, while calories use the untrimmed 65432.
            val trimmedDurationInMillis = duration?.let {
                val durationInSeconds = (it / 1000L) * 1000L
                durationInSeconds
            }
            view.showTimeBasedInfo(
                activityCalorieCalculator.calculateCalories(
                    userDetails.getUser(),
                    duration ?: 0L,
                ),
                trimmedDurationInMillis?.let {
                    durationFormatter.formatClockStyleDuration(
                        it
                    )
                },
                getHeartRateSessionState().getCurrentHeartRate(),
                timestampNow,
            )
        }
    }

    /**
     * Requires a loaded scheduleEvent. The name falls back to "undefined", and only the first
     * instructor's id is sent.
     */
    private fun buildAnalyticsParameters(): AnalyticsParameterBuilder {
        val analyticsParameterBuilder = AnalyticsParameterBuilder(null)
        analyticsParameterBuilder.putString(
            AnalyticsParameterEvent.CONTENT_NAME,
            scheduleEvent!!.activityName ?: "undefined"
        )
        analyticsParameterBuilder.putString(
            AnalyticsParameterEvent.CONTENT_ID,
            scheduleEvent!!.eventId
        )
        if (scheduleEvent!!.instructors.isNotEmpty()) {
            analyticsParameterBuilder.putString(
                AnalyticsParameterEvent.INSTRUCTOR_ID,
                scheduleEvent!!.instructors.first().instructorId.toString()
            )
        }
        return analyticsParameterBuilder
    }

    companion object {
        private const val TIME_BASED_VIEW_UPDATE_INTERVAL_IN_MS = 1000L
        /**
         * 900 seconds is the 15 minutes in the constant below. The two values are used separately
         * and must be changed together.
         */
        private const val SCHEDULE_TIME_BUFFER_TO_START_SESSION_IN_SECONDS = 900
        private const val SCHEDULE_TIME_BUFFER_TO_START_SESSION_IN_MINUTES = 15
        private const val SCHEDULE_TIME_BUFFER_TO_LEAVE_SESSION_IN_SECONDS = 900
    }

    /**
     * Besides these calls the view supplies the inputs the presenter reads: event id, club id and
     * an optionally passed-in event. showHeartRateBox and hideHeartRateBox come from
     * HeartRateSessionStateHelper.View so the helper can drive them as well.
     */
    interface View : HeartRateSessionStateHelper.View {
        fun showWarning(message: String)

        fun showEventUpdated(flow: Flow, scheduleEvent: ScheduleEvent)

        fun hideSummary()

        fun hideContent()

        fun showDefaultActions()

        fun showHeartRateSummary(trainingSession: TrainingSession?, confetti: Boolean, activityDescription: String?)

        fun showTimeRange(eventStart: Timestamp, duration: Duration)

        fun hidePlanDetails()

        fun showNotes(notes: String)

        fun showCancelDialog()

        fun showCancelled()

        fun showPlanDetails(count: Int, startDate: Timestamp, adapterData: List<Any>)

        fun showDefaultImage()

        fun showFlexibleCancelDialog()

        fun showActivityInfo()

        fun setClubSharingButtonState(state: ClubSharingButton.ClubSharingButtonState)

        fun hideStatus()

        fun showBluetoothDisabled()

        fun showStateInfo(scheduleEvent: ScheduleEvent)

        fun hideDifficulty()

        fun showCompletedEvent()

        fun loadImage(text: String)

        fun showSummary()

        fun showScheduleEvent(scheduleEvent: ScheduleEvent)

        fun showInstructors(instructors: List<ScheduleEvent.Instructor>)

        fun hideWaitingListNotice()

        fun showLoader()

        fun onWorkoutStopped()

        fun showStatus(value: String)

        fun hideLoader()

        fun hideLoadingDialog()

        fun showErrorText(text: String)

        fun showNoNetwork()

        /**
         * Returns the event the screen was opened with, if any. attach uses it for the header, and
         * the flexible-event check prefers its id over getEventId.
         */
        fun getScheduleEvent(): ScheduleEvent?

        fun showDifficulty(difficulty: Difficulty)

        fun hideActions()

        fun showLoadingInfo()

        fun showClubsDialog()

        fun showInProgress(scheduleEventIsRecordable: Boolean)

        fun openClubEvent(scheduleEvent: ScheduleEvent)

        fun showNotBookable(notBookableMessage: String)

        fun getEventId(): String

        /**
         * Called by updateHeartRateTimer with calories from the calorie calculator, the
         * clock-formatted duration or null, the current heart rate and the time of the call.
         */
        fun showTimeBasedInfo(energy: Int, time: String?, heartRate: Int, startTime: Timestamp)

        fun showSubtitle(subtitle: String?)

        fun setTitle(s: String?)

        fun showLoadingDialog()

        fun showLeaveOption()

        /**
         * Used both as the club id for requests and feature checks and, after toInt, in the cardio
         * session upload.
         */
        fun getClubId(): Long

        fun showSpotsLeft(spotsLeft: Int, capacity: Int)

        fun getLocation(): String?

        fun showCoachName(s: String)

        fun showCreditsLeft(amountOfCreditsLeft: Int)

        fun showLateCancelDialog()

        fun showLoadFailed()

        fun showBookingMessage(message: String)

        fun showFitZone()

        override fun showHeartRateBox()

        override fun hideHeartRateBox()

        fun showToast(message: String?)

        fun showStartedBanner(message: String)

        fun setFavorite(force: Boolean)

        fun showJoinWaitingListButton()
    }
}
