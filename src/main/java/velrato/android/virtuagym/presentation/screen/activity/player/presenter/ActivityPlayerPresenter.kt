/*
 * Coordinates an activity player screen: a View, a controls presenter that owns playback and the
 * playlist, and interactors that save edits, mark activities done, write training sessions and
 * send analytics. loadActivityInfos passes the view's playlist items to the controls presenter.
 * onActivityDetailLoaded records the selected editable data and definition, then updates the
 * title, options menu, done state and playlist selection, and may auto-play once. Edits and done
 * toggles are saved in coroutines on scope before the view is refreshed. When a workout playlist
 * ends, heart-rate and GPS state from the tracking services goes into a new or existing training
 * session and the summary is shown. view and selectedActivityEditableData are lateinit, so they
 * must be assigned before most methods run.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import android.app.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor.storeGpsPath
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor.storeHeartRateSession
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.awaitSingle
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.flowconfig.ActivityPlayerFlowConfig
import velrato.android.common.presentation.navigation.flowconfig.ActivityPlayerItem
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ActivityPlayerPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var controlsPresenter: ActivityPlayerControlsPresenter

    @Inject
    lateinit var heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor

    @Inject
    lateinit var gpsCardioSessionInteractor: GpsCardioSessionInteractor

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var maxHeartRateManager: MaxHeartRateManager

    lateinit var view: View
    lateinit var selectedActivityEditableData: ActivityEditableData
    lateinit var selectedActivityDefinition: ActivityDefinition

    /**
     * Stays true for the lifetime of this presenter, so later detail loads never start playback
     * again.
     */
    private var hasAutoPlayed = false

    /**
     * Does nothing when the view disables auto-play or playback has already been auto-started.
     * Otherwise it waits 200 ms and plays the selected activity. activityLocalId must be non-null,
     * or the !! throws.
     */
    private suspend fun autoPlayIfEnabled() {
        if (!view.isAutoPlay || hasAutoPlayed) {
            return
        }
        delay(200)
        controlsPresenter().playActivity(selectedActivityEditableData.info.activityLocalId!!)
        // Set only after playActivity returns, not before the delay.
        hasAutoPlayed = true
    }

    fun trackActivityDetail() {
        // subscribeToBuses can call this before any detail has loaded. This check avoids reading
        // an uninitialized lateinit, so nothing is tracked in that case.
        if (!::selectedActivityDefinition.isInitialized) return
        selectedActivityDefinition.let { activityDefinition ->
            val activityParams = AnalyticsParameterBuilder()
            activityParams.add(AnalyticsParameterEvent.CONTENT_TYPE, activityDefinition.videoType)
            activityParams.add(AnalyticsParameterEvent.CONTENT_ID, activityDefinition.remoteId.toString())
            activityParams.add(AnalyticsParameterEvent.CONTENT_NAME, activityDefinition.name)

            analyticsInteractor.trackScreen(AnalyticsScreen.ACTIVITY_DETAIL, activityParams)
        }
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    fun controlsPresenter() = controlsPresenter

    /**
     * Starts the playlist at the flow config's startIndex, using the items the view supplies.
     */
    fun loadActivityInfos() {
        val config = view.playerFlowConfig
        controlsPresenter().loadPlaylist(
            initialIndex = config.startIndex,
            activities = view.playlistItems
        )
    }

    /**
     * The new data is stored right away, so reads made during the save already see it. The
     * playlist is reloaded only after the save Single completes.
     */
    fun onActivityEditableDataChanged(newEditableData: ActivityEditableData) {
        selectedActivityEditableData = newEditableData
        scope.launch {
            val saveSingle = editableDataSaveInteractor.saveEditableData(newEditableData)
            saveSingle.awaitSingle()
            loadActivityInfos()
        }
    }

    /**
     * The done state is animated or reset from isDone. The timeline is reset when the activity was
     * planned before the start of today (planned yesterday at 23:00 resets, planned today at 08:00
     * does not), or when it has an external origin. A null plannedFor gives null, which is not
     * true, so only externalOrigin can trigger the reset then.
     */
    fun updateDoneState(animate: Boolean, onDone: () -> Unit = {}) {
        if (selectedActivityEditableData.isDone) {
            view.animateDoneState(animate, onDone)
        } else {
            view.resetDoneState()
        }

        if ((selectedActivityEditableData.info.plannedFor?.isBefore(Timestamp.now().startOfDay()) == true)
            || (selectedActivityEditableData.info.externalOrigin != null)
        ) {
            view.resetTimeline()
        }
    }

    /**
     * Pause tracking gets the reason "pro" before playback stops. The message appears 200 ms
     * later, inside the same coroutine.
     */
    fun onProOverlayButtonClicked() {
        scope.launch {
            controlsPresenter().run {
                trackPause("pro")
                stopPlayback()
            }
            delay(200)
            view.showMessage(BecomeProController.BecomeProMessageType.ACTIVITY_ANIMATION.translation)
        }
    }

    fun onWorkoutPlaylistFinished(activityInfos: List<ActivityInfo>) {
        // Every info must carry an activity, or the !! throws before the start-time check.
        val activities = activityInfos.map { it.activity!! }.toMutableList()
        // Only the first activity's start time decides whether the summary opens; an empty list
        // throws here. A start that is already past allows it, a start not yet past (or exactly
        // now) skips saving and the summary entirely.
        val canOpenSummary = activities[0].startTime.isPast()
        if (canOpenSummary) {
            scope.launch {
                // These read the services' current state values once, at this moment, and no later
                // updates are picked up.
                val heartRateSessionState = BluetoothDeviceHeartRateSessionService.sessionState
                val trainingSessionHeartRates = heartRateSessionState.value.heartRates
                val trainingSessionGpsPoints = GpsTrackingSessionService.gpsState.value.gpsPoints
                val trainingSessionStartTimestamp = heartRateSessionState.value.timestampStarted
                val trainingSessionGuid = view.playerFlowConfig.trainingSessionGuid
                // A null or empty guid creates a new training session whose guid must be non-null.
                // Any other guid updates that existing session.
                val trainingSession: String = if (trainingSessionGuid.isNullOrEmpty()) {
                    TrainingSessionInteractor.saveAsTrainingSession(
                        ownerId = userDetails.userId,
                        linkedActivityInstances = activities,
                        timestampStarted = trainingSessionStartTimestamp,
                        heartRateSessionResults = trainingSessionHeartRates,
                        maxHeartRateManager = maxHeartRateManager,
                        heartRateCardioInteractor = heartRateCardioSessionInteractor,
                        gpsCardioSessionInteractor = gpsCardioSessionInteractor,
                        gpsPath = trainingSessionGpsPoints
                    )!!.guid
                } else {
                    // Inside the update, the heart-rate results and GPS path are stored on the
                    // session, and then completeIfOutdated is called on it.
                    TrainingSessionInteractor.updateByGuid(guid = trainingSessionGuid) { trainingSession ->
                        storeHeartRateSession(trainingSession,
                            heartRateSession = trainingSessionHeartRates
                        )

                        storeGpsPath(trainingSession,
                            gpsPath = trainingSessionGpsPoints
                        )

                        trainingSession.completeIfOutdated()
                    }
                    // When updating, the summary uses the guid from the flow config unchanged.
                    trainingSessionGuid
                }
                // Both services are started after the session is written. The websocket state is
                // checked after the start, and if it is ACTIVE the heart-rate service is stopped
                // again.
                BluetoothDeviceHeartRateSessionService.startService(activity)
                GpsTrackingSessionService.startService(activity)
                if (BluetoothDeviceHeartRateSessionService.sessionState.value.websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
                    BluetoothDeviceHeartRateSessionService.stopService(activity)
                }
                // The summary gets the original activityInfos list, not the mapped activities.
                view.showSummary(
                    trainingSessionGuid = trainingSession,
                    activities = activityInfos
                )
            }
        }
    }

    /**
     * Order matters here. The selected data and definition are stored first, because tracking, the
     * title, the menu and updateDoneState all read them.
     */
    fun onActivityDetailLoaded(activityDetailResult: ActivityDetailInteractor.Result) {
        selectedActivityEditableData = activityDetailResult.editableData
        selectedActivityDefinition = activityDetailResult.activityDefinition

        trackActivityDetail()

        selectedActivityDefinition.let {
            view.setTitle(it.name)
            if (it.hasInstructions.or(false)) {
                view.enableOptionsMenu()
            } else {
                view.disableOptionsMenu()
            }
        }
        updateDoneState(animate = false)

        controlsPresenter().run {
            // Read before the branch; a missing local id throws even when playback is running.
            val selectedActivityId: Long = selectedActivityEditableData.info.activityLocalId!!
            // During playback the view shows its empty state and the playlist selection is left
            // alone. Otherwise restSkipped is set and the playlist moves to this activity's item.
            if (isPlaying) {
                view.showEmptyState()
            } else {
                restSkipped = true
                if (hasPlaylist) playlist.selectItemByActivityId(selectedActivityId)
            }

            // Runs in both cases, so the next item shown is whatever the playlist currently points
            // at.
            if (hasPlaylist) playlist.also {
                view.showNextItem(it.getCurrentItem())
            }
        }

        // Auto-play runs last, after the playlist selection above.
        scope.launch {
            autoPlayIfEnabled()
        }
    }

    /**
     * isDone is flipped in place on the shared data object before the save starts.
     */
    fun onTimelineDoneClicked() {
        selectedActivityEditableData.apply {
            isDone = !isDone
        }

        scope.launch {
            // The id and done flag are captured before suspending. The save and the later
            // comparison then refer to the activity that was toggled, even if another detail loads
            // meanwhile.
            val activityId = selectedActivityEditableData.info.activityLocalId!!
            val isDone = selectedActivityEditableData.isDone
            if (isDone) {
                val animationParams = AnalyticsParameterBuilder()
                animationParams.add(AnalyticsParameterEvent.METHOD, "timeline")
                // The analytics event with method "timeline" is sent only when marking done, never
                // when undoing.
                analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_ACTIVITY_DONE, animationParams)
            }
            val activitiesSaved = controlsPresenter().markActivitiesSaved(activityId, isDone)
            activitiesSaved.awaitSingle()
            // After the animation, the view moves to the next page only if the same activity is
            // still selected. If the selection changed during the save, no page jump happens.
            updateDoneState(animate = true) {
                if (activityId == selectedActivityEditableData.info.activityLocalId) {
                    view.goToNextPage()
                }
            }
        }
    }

    /**
     * Player buses are subscribed right away, while heart-rate changes are collected in a
     * coroutine on scope. Detail tracking is skipped if no definition has loaded yet.
     */
    fun subscribeToBuses() {
        controlsPresenter().run {
            subscribeToPlayerBuses()
            scope.launch { subscribeToHeartRateSessionChanges() }
        }

        trackActivityDetail()
    }

    /**
     * Adds to the controls view what this presenter needs: the playlist source and flow config
     * read by loadActivityInfos and onWorkoutPlaylistFinished, the auto-play flag, and title,
     * menu, done-state and paging callbacks.
     */
    interface View : ActivityPlayerControlsPresenter.View {
        fun setTitle(title: String)
        val playlistItems: ArrayList<ActivityPlayerItem>
        val playerFlowConfig: ActivityPlayerFlowConfig
        val isAutoPlay: Boolean
        fun resetTimeline()
        fun enableOptionsMenu()
        fun disableOptionsMenu()
        fun showMessage(messageType: Int)
        fun openDefinition(activityDefinition: ActivityDefinition)
        fun resetDoneState()
        fun animateDoneState(isDone: Boolean, onAnimationEnd: () -> Unit)
        fun goToNextPage()
        fun goToPage(index: Int)
    }
}
