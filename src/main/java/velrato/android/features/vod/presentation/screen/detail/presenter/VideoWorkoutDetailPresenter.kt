/*
 * Drives the video workout detail screen through its View. attachView loads the video by the
 * config's content type and id and shows it or its pro lock. refreshState then picks the action
 * button from the lock, the heart-rate session and the diary activities saved on this screen.
 * Planning, the video's end and finishing the training all go through save, which keeps the
 * written activities in savedActivities for later states. The heart-rate session state is read
 * from BluetoothDeviceHeartRateSessionService on each use, and sessionStartedAt with a one-second
 * timer job shows its duration.
 */
package velrato.android.features.vod.presentation.screen.detail.presenter

import android.app.Activity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.navigation.IActivityUiNavigator
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.navigation.ITrainingNavigator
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
import velrato.android.features.vod.presentation.screen.detail.model.AppRatingInteractor
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity.ActionButtonState
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutRetrieveInteractor
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutSaveInteractor
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.model.activity.CopyActivitiesInteractor
import velrato.android.activity_core.domain.model.activity.Activity as DiaryActivity
import javax.inject.Inject

/**
 * The video workout detail screen: the video's details and pro lock, planning and logging the
 * workout in the diary, and the heart-rate session recorded along with the video.
 */
class VideoWorkoutDetailPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var retrieveInteractor: VideoWorkoutRetrieveInteractor

    @Inject
    lateinit var saveInteractor: VideoWorkoutSaveInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var navigator: IProNavigator

    @Inject
    lateinit var fitnessNavigator: IActivityUiNavigator

    @Inject
    lateinit var trainingNavigator: ITrainingNavigator

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var copyActivitiesInteractor: CopyActivitiesInteractor

    @Inject
    lateinit var bluetoothDeviceHeartRateInteractor: BluetoothDeviceHeartRateInteractor

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var navigatorExternalDevices: NavigatorExternalDevices

    @Inject
    lateinit var heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor

    @Inject
    lateinit var gpsCardioSessionInteractor: GpsCardioSessionInteractor

    @Inject
    lateinit var heartRateSessionStateHelper: HeartRateSessionStateHelper

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var neoHealthBeat: NeoHealthBeat

    @Inject
    lateinit var maxHeartRateManager: MaxHeartRateManager

    /**
     * Built directly rather than injected; it keeps its flag in VelratoAppBase.prefs.
     */
    val appRatingInteractor = AppRatingInteractor()

    /**
     * Set by attachView; refreshState returns early while it is unset, and the other methods that
     * read it fail if they are called first.
     */
    lateinit var view: View

    /** Set once the end of the video was handled, so that several end events log it once. */
    var completionHandled = false

    /**
     * Changed only by setHeartRateEnabled; when false, refreshState hides the heart-rate box.
     */
    private var heartRateEnabled = true

    /** The shown video as the lists hold it; null until loaded or where it isn't stored. */
    var videoWorkout: VideoWorkoutListItem? = null

    /** The diary activities written for this video on this screen. */
    var savedActivities: List<DiaryActivity> = emptyList()

    /**
     * Set by prepareSession or resumeSession and cleared by stopHeartRateSession. While it is null
     * the timer shows nothing, and updateProgress may show the playback position instead.
     */
    var sessionStartedAt: Timestamp? = null

    /**
     * At most one timer runs, since startSessionTimer cancels the previous job before launching a
     * new one.
     */
    private var sessionTimerJob: Job? = null

    fun attachView(view: View) {
        this.view = view
        // Starts with orientation decided by the config's fullScreenEnabled flag alone.
        updateVideoFullScreenAllowed(false)
        view.config.date?.let { view.setSubtitle(DateFormatter().formatDate(activity, it)) }
        presenterScope.launch {
            // A failed load is logged and treated like an unknown video: videoWorkout stays null.
            videoWorkout = try {
                retrieveInteractor.getVideoWorkout(view.config.contentType, view.config.videoId)
            } catch (e: Exception) {
                Logger.log(e)
                null
            }
            // showVideoWorkout returns Unit, never null, so the elvis branch runs only when no
            // video was found, and it then hides the play button.
            videoWorkout?.let { showVideoWorkout(it) } ?: view.animatePlayButton(false)
            // Runs after the load because the lock decides the button and the heart-rate box.
            refreshState()
        }
    }

    private fun showVideoWorkout(item: VideoWorkoutListItem) {
        view.setTitle(item.name)
        view.showDescription(item.description)
        view.loadVideoThumbnail(item.thumbnailUrl)
        if (item.isLocked) {
            view.hidePlayButton()
            view.showProLabelTopRight()
            view.showProUpsell()
        } else {
            view.hideProLabelTopRight()
            view.animatePlayButton(true)
        }
    }

    private val isLocked: Boolean get() = videoWorkout?.isLocked == true

    /** Shows the action button, the heart-rate box and the overlay for the current state. */
    fun refreshState() {
        if (!::view.isInitialized) return
        val config = view.config
        // The first match wins. A locked video shows no button even while recording, and a
        // recording shows FINISH_TRAINING even after a done activity. A planned config with a date
        // and nothing done shows PLAN_WORKOUT, and without a date it shows
        // PERFORM_WORKOUT_WITH_PLANNING.
        val state = when {
            isLocked -> ActionButtonState.NO_BUTTON
            currentSessionState().isRecordingInProgress -> ActionButtonState.FINISH_TRAINING
            savedActivities.any { it.isDone } -> ActionButtonState.SUMMARY
            config.planned && config.date != null -> ActionButtonState.PLAN_WORKOUT
            config.planned -> ActionButtonState.PERFORM_WORKOUT_WITH_PLANNING
            else -> ActionButtonState.NO_BUTTON
        }
        view.setActionButtonState(state, config.date)
        // refreshState hides the box for a locked video, whatever setHeartRateEnabled chose.
        if (heartRateEnabled && !isLocked) {
            view.showHeartRateBox()
            if (currentSessionState().bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.INITIAL) {
                view.showHeartRateBoxInitialState()
            }
        } else {
            view.hideHeartRateBox()
        }
        // The status label follows the websocket state alone, whatever the lock or the box.
        if (currentSessionState().websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
            view.showConnectedStatusLabel()
        } else {
            view.showNeutralStatusLabel()
        }
        view.updatePauseOverlay()
    }

    fun onPlayButtonClicked() {
        // A locked video opens the pro upsell instead of playing.
        if (isLocked) {
            navigator.openProUpsell(null)
            return
        }
        view.hidePlayButton()
        view.startVideo()
        if (view.isCastConnected()) {
            view.postToUiThread()
        }
        // Tracked with the video id, the action "play" and the name, or an empty label while the
        // video isn't loaded.
        view.trackAnalyticsEvent(view.config.videoId, "play", videoWorkout?.name.orEmpty())
    }

    fun onActionButtonClicked(buttonState: ActionButtonState) {
        when (buttonState) {
            ActionButtonState.PLAN_WORKOUT -> view.showDatePickerForPlanning()
            ActionButtonState.PERFORM_WORKOUT_WITH_PLANNING -> onPlayButtonClicked()
            // Inside one coroutine, so the session is stopped and the workout saved before the
            // screen closes with its result.
            ActionButtonState.FINISH_TRAINING -> presenterScope.launch {
                finishTraining()
                view.finishWithResult()
            }
            ActionButtonState.SUMMARY -> view.finishWithResult()
            ActionButtonState.NO_BUTTON -> Unit
        }
    }

    /** The playback position in milliseconds; while a heart rate is recorded its duration is shown. */
    fun updateProgress(positionMs: Int) {
        // This applies only while recording and before any session start time exists, when the
        // playback position stands in for the duration. Once prepareSession or resumeSession sets
        // sessionStartedAt, the timer shows the elapsed time instead.
        if (sessionStartedAt == null && positionMs > 0 && currentSessionState().isRecordingInProgress) {
            view.setHeartRateDuration(durationFormatter.formatClockStyleDuration(positionMs.toLong()))
        }
    }

    /** The video ran to its end: the workout is logged as done on its day. */
    fun handleCompletion() {
        completionHandled = true
        presenterScope.launch {
            // Without a config date the workout is logged for now. On success the done activity
            // makes refreshState show SUMMARY; on failure savedActivities keeps its old value.
            save(view.config.date ?: Timestamp.now(), true)
            refreshState()
        }
    }

    fun promptAppRating() {
        // Marked before the store opens, so shouldPrompt is false from then on even if the store
        // can't be opened.
        appRatingInteractor.markPrompted()
        // The handler is built by hand, with its context and analytics set before openPlayStore.
        ExternalActionHandler().also {
            it.context = activity
            it.analyticsInteractor = analyticsInteractor
        }.openPlayStore(activity.packageName)
    }

    fun onPlanDateSelected(date: Timestamp) {
        // The date goes into the config first, so refreshState passes it to setActionButtonState
        // and can pick PLAN_WORKOUT.
        view.config.date = date
        presenterScope.launch {
            save(date, false)
            refreshState()
        }
    }

    /** The workout's activities are copied to [date]; when none were written yet, a planned one is. */
    fun onDuplicateDateSelected(date: Timestamp) {
        presenterScope.launch {
            try {
                // With nothing saved yet, a new planned activity is written for the date, but the
                // result isn't kept in savedActivities; otherwise the saved activities are copied.
                // Failures are only logged.
                if (savedActivities.isEmpty()) {
                    saveInteractor.save(view.config.videoId, date, view.config.selectedUsers, false)
                } else {
                    copyActivitiesInteractor.copyToDate(savedActivities, date, false)
                }
            } catch (e: Exception) {
                Logger.log(e)
            }
        }
    }

    fun onScheduleMenuClicked() = view.showDatePickerForPlanning()

    fun onUsersSelected(users: List<UserWeight>) {
        view.config.selectedUsers = users
    }

    /**
     * Replaces savedActivities only when the save succeeds; an error is logged, and callers carry
     * on with the previous list.
     */
    private suspend fun save(date: Timestamp, done: Boolean) {
        try {
            savedActivities = saveInteractor.save(view.config.videoId, date, view.config.selectedUsers, done)
        } catch (e: Exception) {
            Logger.log(e)
        }
    }

    /**
     * Identifies this screen's session to the heart-rate helper by the video id as text.
     */
    fun currentSessionContext(): HeartRateSessionState.Content =
        HeartRateSessionState.Content(HeartRateSessionState.Content.Type.VIDEO_WORKOUT, view.config.videoId.toString())

    fun startHeartRate() {
        // With Bluetooth off only the enable dialog shows; no permission request, service or
        // tracking starts.
        if (!bluetoothDeviceHeartRateInteractor.isBluetoothEnabled()) {
            view.showBluetoothEnableDialog()
            return
        }
        // Permissions are asked for first, then the session service is started, then the helper
        // tracks it for this video.
        view.askForBluetoothPermissions()
        BluetoothDeviceHeartRateSessionService.start(activity)
        heartRateSessionStateHelper.startTracking(view, currentSessionContext())
    }

    /** The recording starts now: its duration is counted from here. */
    fun prepareSession() {
        // Always restarts the count, while resumeSession keeps an earlier start so the shown
        // duration carries on.
        sessionStartedAt = Timestamp.now()
        startSessionTimer()
    }

    fun resumeSession() {
        if (sessionStartedAt == null) {
            sessionStartedAt = Timestamp.now()
        }
        startSessionTimer()
    }

    private fun startSessionTimer() {
        // Cancelling first keeps two loops from writing the duration at once.
        sessionTimerJob?.cancel()
        sessionTimerJob = presenterScope.launch {
            // Runs until the job is cancelled or presenterScope ends. Each second it shows now
            // minus the start; a start 90000 ms ago, for example, shows the clock form of 90000
            // ms.
            while (true) {
                sessionStartedAt?.let {
                    view.setHeartRateDuration(durationFormatter.formatClockStyleDuration(System.currentTimeMillis() - it.millis()))
                }
                delay(1000L)
            }
        }
    }

    fun stopHeartRateSession() {
        sessionTimerJob?.cancel()
        // Clearing the start makes a later resumeSession count from zero again.
        sessionStartedAt = null
        BluetoothDeviceHeartRateSessionService.stop(activity)
        GpsTrackingSessionService.stop(activity)
        view.resetHeartRateBox()
    }

    fun setHeartRateEnabled(enabled: Boolean) {
        heartRateEnabled = enabled
        // Acts on the box at once; the next refreshState also applies the lock.
        if (enabled) view.showHeartRateBox() else view.hideHeartRateBox()
    }

    fun onLocationPermissionResult() {
        if (permissionChecker.hasLocationPermission() && currentSessionState().isSessionActive()) {
            // GPS tracking starts only with location permission and an active session, from the
            // session's start or, without one, from now.
            GpsTrackingSessionService.start(activity, sessionStartedAt ?: Timestamp.now())
        }
    }

    /** Ends the recording and logs the workout as done, then the screen closes. */
    fun confirmExit() {
        presenterScope.launch {
            finishTraining()
            exitScreen()
        }
    }

    private suspend fun finishTraining() {
        // Club sharing is completed while the websocket is still active, before
        // stopHeartRateSession stops the services.
        if (currentSessionState().websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
            BluetoothDeviceHeartRateSessionService.completeSharing(activity)
        }
        stopHeartRateSession()
        // Logs a done workout only when none exists yet, so a finish after a successful
        // end-of-video save writes no second one.
        if (savedActivities.none { it.isDone }) {
            save(view.config.date ?: Timestamp.now(), true)
        }
        val parameters = AnalyticsParameterBuilder(null)
        parameters.add(AnalyticsParameterEvent.CONTENT_TYPE, "video_workout")
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_HEART_RATE_COMPLETED, parameters)
    }

    fun exitScreen() = view.finishWithTransition()

    /** The screen may turn with the device while casting allows it or the config does. */
    fun updateVideoFullScreenAllowed(allowed: Boolean) {
        // Either flag enables rotation: with config.fullScreenEnabled set, passing false still
        // enables it.
        if (allowed || view.config.fullScreenEnabled) {
            view.enableFullScreenOrientation()
        } else {
            view.disableFullScreenOrientation()
        }
    }

    companion object {
        /**
         * Reads the service's current state on each call; because it sits in the companion, the
         * View's default members use it too.
         */
        fun currentSessionState(): HeartRateSessionState = BluetoothDeviceHeartRateSessionService.sessionState.value

        fun getHeartRateSessionState(): HeartRateSessionState = currentSessionState()
    }

    interface View : HeartRateSessionStateHelper.View {
        /**
         * The presenter writes date and selectedUsers into this config, and the view and later
         * saves read them from there.
         */
        val config: VideoWorkoutDetailActivity.Config

        fun trackAnalyticsEvent(value: Long, action: String, label: String)
        fun showCancelButton()
        fun showVideoNotAvailable()
        fun setTitle(title: String)
        fun showCategoryIcon()
        fun hideLoader()
        fun hidePlayButton()
        fun showProLabelTopRight()
        fun hideProLabelTopRight()
        fun showCaloriesText(calorieText: String)
        fun hideCaloriesIcon()
        fun showCategoryText(text: String)
        fun showEquipmentText(equipmentText: String)
        fun showDescription(description: String)
        fun setToolbarTitle(title: String)
        fun showConfirmationDialog()
        fun showInstructorIcon()
        fun showInstructorText(text: String)
        fun getVideoDuration(): Int?
        fun setCastConnected(connected: Boolean)
        fun isCastConnected(): Boolean
        fun setSubtitle(subtitle: String)
        fun animatePlayButton(show: Boolean)
        fun pauseVideoIfPlaying()
        fun startVideo()
        fun setActionButtonState(buttonState: ActionButtonState, plannedForDate: Timestamp?)
        fun postToUiThread()
        fun enableFullScreenOrientation()
        fun disableFullScreenOrientation()
        fun isVideoFullScreen(): Boolean
        fun getPlaybackPosition(): Int
        fun loadVideoThumbnail(imageUrl: String)
        fun updatePauseOverlay()
        fun showHeartRateConnected(secondsLeft: Int)
        fun showHeartRateRecording(currentZone: Int)
        fun setHeartRateDuration(durationFormatted: String)
        fun showFitzoneExplanation()
        fun showDeviceConnectionSheet()
        fun showBluetoothEnableDialog()
        fun showHeartRateStatus(status: String)
        fun resetHeartRateBox()
        fun setSharingButtonState(buttonState: ClubSharingButton.ClubSharingButtonState)
        fun hideCoachBottomBar()
        fun showFitzoneSelection()
        fun onWebsocketStateChanged(state: HeartRateSessionState.WebsocketConnectionState)
        fun showBackArrow()
        fun showProUpsell()
        fun showNeutralStatusLabel()
        fun showConnectedStatusLabel()
        fun finishWithResult()
        fun finishWithTransition()
        fun showDatePickerForDuplicating()
        fun showDatePickerForPlanning()
        fun finish()
        fun openFitzoneConnection()
        fun showNoActiveHeartRateSession()
        fun shouldKeepPauseOverlay(): Boolean
        fun videoIsPlaying()

        /**
         * These defaults route the HeartRateSessionStateHelper.View callbacks to this screen's
         * heart-rate box methods.
         */
        override fun showHeartRateBoxConnectedState(bpm: Int) = showHeartRateConnected(bpm)

        override fun showHeartRateBoxRecordingState(bpm: Int) = showHeartRateRecording(currentSessionState().currentZone)

        override fun setClubSharingState(state: ClubSharingButton.ClubSharingButtonState) = setSharingButtonState(state)
    }
}
