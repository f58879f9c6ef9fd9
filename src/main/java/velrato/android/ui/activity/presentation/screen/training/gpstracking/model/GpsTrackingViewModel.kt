/*
 * Holds the GPS tracking screen's state in a flow and replaces it with copies on each action. It
 * reads the recorded path and start time from GpsTrackingSessionService's shared state, and heart
 * rates from BluetoothDeviceHeartRateSessionService. startTracking launches a loop that derives
 * elapsed time, distance and speeds each second. finishWorkout stops that loop, refreshes once
 * more, stores a done activity and saves it as a training session. Permission results are mapped
 * to LocationPermissionState values.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.model

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import android.content.pm.PackageManager

/**
 * The GPS tracking screen's state and actions: choosing the activity, the location permission,
 * starting, pausing and finishing the tracked workout (saved as a training session with its path
 * and heart rate), the heart rate device and Fitzone sharing, and the open bottom sheet.
 */
class GpsTrackingViewModel(
    initialState: GpsTrackingState,
    val gpsTrackingActivityInteractor: GpsTrackingActivityInteractor,
    val activityDefinitionRepository: ActivityDefinitionRepository,
    val calorieCalculator: ActivityCalorieCalculator,
    val userDetails: UserDetails,
    val permissionRequester: PermissionRequester,
    val permissionChecker: PermissionChecker,
    val gpsTrackingInteractor: GpsTrackingInteractor,
    val analyticsInteractor: AnalyticsInteractor,
    val externalActionHandler: ExternalActionHandler,
    val bluetoothDeviceHeartRateInteractor: BluetoothDeviceHeartRateInteractor,
    val maxHeartRateManager: MaxHeartRateManager,
) : ViewModel() {

    /**
     * Every change replaces the whole value; StateFlow emits only when the new value is not equal
     * to the old one.
     */
    val state = MutableStateFlow(initialState)

    init {
        // The tracker starts on a trackable activity, until the member picks another in the browser.
        if (initialState.activityDefinition == null) viewModelScope.launch {
            val definition = gpsTrackingActivityInteractor.findDefaultActivity() ?: return@launch
            // Applied only if no activity was chosen while the lookup ran, so an earlier
            // selectActivity wins. A null result leaves the state as it was.
            update { if (it.activityDefinition == null) it.copy(activityDefinition = definition) else it }
        }
    }

    /** Ticks the elapsed time once a second while the workout runs; cancelled on pause. */
    var countDownTimer: Job? = null

    /**
     * The order matters: onPermissionResult treats index 0 as fine and index 1 as coarse location.
     */
    val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    val navigator: ExternalActionHandler get() = externalActionHandler

    val heartRateInteractor: BluetoothDeviceHeartRateInteractor get() = bluetoothDeviceHeartRateInteractor

    /** One message at a time for the screen's snackbar host. */
    val snackbar = Snackbar()

    /**
     * A null message means nothing is shown; show replaces any message still shown.
     */
    class Snackbar {
        val message = MutableStateFlow<String?>(null)

        fun show(text: String) {
            message.value = text
        }

        fun dismiss() {
            message.value = null
        }
    }

    fun updateState(newState: GpsTrackingState) {
        state.value = newState
    }

    /**
     * The change must return a new state built with copy(); the result replaces the current value.
     */
    private inline fun update(change: (GpsTrackingState) -> GpsTrackingState) {
        state.value = change(state.value)
    }

    /**
     * Collects the flow for the calling composition; the three accessors below return the same
     * value.
     */
    @Composable
    fun collectState(): GpsTrackingState = state.collectAsState().value

    @Composable
    fun observeState(): GpsTrackingState = collectState()

    @Composable
    fun subscribeToState(): GpsTrackingState = collectState()

    @Composable
    fun state(): GpsTrackingState = collectState()

    fun logEvent(event: AnalyticsEvent) {
        analyticsInteractor.logEvent(event)
    }

    /** Takes the activity definition [activityId] (remote id) as the activity to track. */
    suspend fun selectActivity(activityId: Long) {
        // An unknown id leaves the current activity in place.
        val definition = activityDefinitionRepository.findByRemoteIdAsync(activityId) ?: return
        update { it.copy(activityDefinition = definition) }
    }

    fun setTrackingEnabled(enabled: Boolean) = update { it.copy(isTrackingEnabled = enabled) }

    fun setGpsSessionActive(active: Boolean) = update { it.copy(isGpsSessionActive = active) }

    fun requestLocationPermission(context: Context) {
        // Set before the request, so the result handler knows the user has been asked.
        permissionAsked = true
        permissionRequester.requestPermissions({ result ->
            onPermissionResult(result, context as? Activity, permissions)
        }, *permissions)
    }

    /**
     * Fine location gives GRANTED; coarse only gives ONLY_APPROXIMATE_GRANTED, or
     * PRECISE_PERMANENTLY_DENIED when fine location may no longer be asked for. Neither gives
     * DENIED, or PERMANENTLY_DENIED when the system will not ask again.
     */
    fun onPermissionResult(permissionResult: PermissionResult, activity: Activity?, permissions: Array<String>) {
        // Looks the permission up by name, so the order of the result's arrays does not matter. A
        // permission missing from the result counts as not granted.
        fun granted(permission: String): Boolean {
            val index = permissionResult.permissions.indexOf(permission)
            return index >= 0 && permissionResult.grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED
        }
        // Without an activity, asking is assumed possible.
        fun mayAsk(permission: String): Boolean =
            activity == null || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) || !permissionAsked

        val fine = permissions[0]
        val coarse = permissions[1]
        // Example: fine location refused, coarse granted, and a rationale shown for fine gives
        // ONLY_APPROXIMATE_GRANTED. Both refused with no rationale after asking gives
        // PERMANENTLY_DENIED.
        val permissionState = when {
            granted(fine) -> GpsTrackingState.LocationPermissionState.GRANTED
            granted(coarse) && mayAsk(fine) -> GpsTrackingState.LocationPermissionState.ONLY_APPROXIMATE_GRANTED
            granted(coarse) -> GpsTrackingState.LocationPermissionState.PRECISE_PERMANENTLY_DENIED
            mayAsk(fine) -> GpsTrackingState.LocationPermissionState.DENIED
            else -> GpsTrackingState.LocationPermissionState.PERMANENTLY_DENIED
        }
        update { it.copy(locationPermissionState = permissionState) }
    }

    /** Once asked, a refusal without a rationale to show means the system asks no more. */
    private var permissionAsked = false

    /** Starts or resumes the workout: closes an open pause and ticks the elapsed time. */
    fun startTracking() {
        val sessionState = GpsTrackingSessionService.sessionState
        sessionState.value = sessionState.value.copy(isTracking = true, isPaused = false)
        // Only the last pause can still be open. Its end is stored as milliseconds since the
        // session start, the same offset refreshProgress subtracts.
        state.value.pauseTimeFrames.lastOrNull()?.let { pause ->
            if (pause.pauseEnd == null) pause.pauseEnd = Timestamp.now().millis() - sessionStartTime()
        }
        update { it.copy(workoutState = GpsTrackingState.WorkoutState.STARTED, isSessionStarted = true) }
        // Cancels any running loop, so that repeated starts do not tick twice.
        countDownTimer?.cancel()
        countDownTimer = viewModelScope.launch {
            // The first refresh runs at once, then one runs each second until the job is
            // cancelled.
            while (isActive) {
                refreshProgress()
                delay(1_000)
            }
        }
    }

    /** Elapsed time less the pauses, distance and speeds from the recorded path. */
    private fun refreshProgress() {
        val start = sessionStartTime()
        // Before the session has a start timestamp, the shown progress is left unchanged.
        if (start <= 0L) return
        val now = Timestamp.now().millis()
        // Pauses are offsets from the start; an open pause counts up to now. Example: with a pause
        // from 60000 to 90000 and now 150000 ms after the start, the paused time is 30000 and
        // elapsedSeconds is 120.
        val paused = state.value.pauseTimeFrames.sumOf { (it.pauseEnd ?: (now - start)) - it.pauseStart }
        val elapsedSeconds = ((now - start - paused) / 1000).coerceAtLeast(0)
        val points = GpsTrackingSessionService.sessionState.value.points
        // Adds the distances between consecutive points, in meters; with fewer than two points the
        // sum is 0.
        val meters = points.zipWithNext { a, b -> a.calculateDistanceBetween(b, false) }.sum()
        val unit = UserDetails.getDistanceUnit()
        val distance = Distance((meters / 1000.0 / unit.factor).toFloat(), unit)
        val speedUnit = if (unit == velrato.android.common.data.unit.DistanceUnit.MILES) SpeedUnit.MPH else SpeedUnit.KPH
        // Scales distance per elapsed second to an hour: 5 units in 1800 s gives 10 per hour. It
        // is 0 before a full second has passed.
        val average = if (elapsedSeconds > 0) Speed(distance.value * ActivityCalorieCalculator.SECONDS_PER_HOUR / elapsedSeconds, speedUnit) else Speed(0f, speedUnit)
        // Uses the last two points: distance over their time gap in milliseconds, times 3600000 ms
        // per hour. For example, 10 m in 2000 ms is 0.01 km, which gives 18 km/h. It is 0 if there
        // are fewer than two points or the timestamps do not increase, which avoids dividing by
        // zero.
        val current = points.takeLast(2).let { last ->
            if (last.size < 2 || last[1].timestamp <= last[0].timestamp) Speed(0f, speedUnit)
            else Speed(
                (last[0].calculateDistanceBetween(last[1], false) / 1000.0 / unit.factor).toFloat() * 3_600_000f /
                    (last[1].timestamp - last[0].timestamp),
                speedUnit
            )
        }
        update {
            // speed mirrors currentSpeed.
            it.copy(elapsedSeconds = elapsedSeconds, distance = distance, averageSpeed = average, currentSpeed = current, speed = current)
        }
    }

    /**
     * Stores the tracked workout: an activity of the chosen definition, done today, in a new
     * training session with the recorded path, pauses and heart rates. Null without an activity.
     */
    suspend fun finishWorkout(): TrainingSession? {
        countDownTimer?.cancel()
        // The loop stops before the last refresh, so the state keeps the final figures.
        refreshProgress()
        // Returns null, and stores nothing, if no activity is chosen; it also returns null if the
        // factory gives no activity.
        val definition = state.value.activityDefinition ?: return null
        val sessionState = GpsTrackingSessionService.sessionState.value
        val info = gpsTrackingInteractor.activityFactory.createNewForDay(
            definition.remoteId, Timestamp.now(), false, null, userDetails.getUserWeight()
        ) ?: return null
        val activity = info.activity ?: return null
        // The activity is marked done before it is inserted.
        activity.markAsDone()
        gpsTrackingInteractor.activityDataMapper.insertActivity(activity)
        // The session uses the GPS session's start time and points, the pauses from this state,
        // and the heart rates collected by the Bluetooth service.
        return TrainingSessionInteractor.saveAsTrainingSession(
            ownerId = userDetails.getUserId(),
            linkedActivityInstances = listOf(activity),
            timestampStarted = sessionState.startTimestamp,
            heartRateSessionResults = BluetoothDeviceHeartRateSessionService.sessionState.value.heartRates,
            maxHeartRateManager = maxHeartRateManager,
            heartRateCardioInteractor = gpsTrackingInteractor.heartRateCardioSessionInteractor,
            gpsCardioSessionInteractor = gpsTrackingInteractor.gpsCardioSessionInteractor,
            gpsPath = sessionState.points,
            pauseTimeFrames = state.value.pauseTimeFrames,
        )
    }

    fun showBottomSheet(type: GpsTrackingState.BottomSheetType) = update { it.copy(bottomSheetType = type) }

    fun onBottomSheetHidden() = update { it.copy(bottomSheetType = GpsTrackingState.BottomSheetType.NONE) }

    fun onDeviceConnectionSheetHidden() = update {
        // On close, the device flag is read again from the interactor's connection state.
        it.copy(bottomSheetType = GpsTrackingState.BottomSheetType.NONE, hasHeartRateDevice = bluetoothDeviceHeartRateInteractor.isConnected())
    }

    fun showConfirmationView(type: GpsTrackingState.ConfirmationViewType) = update { it.copy(confirmationViewType = type) }

    fun dismissFitzoneExplanation() = update {
        // Dismissing the explanation opens the Fitzone selection sheet and marks the explanation
        // as seen.
        it.copy(isFitzoneExplained = true, bottomSheetType = GpsTrackingState.BottomSheetType.FITZONE_SELECTION)
    }

    /**
     * False with a null zone stops sharing; stopClubSharing, setWebsocketSessionActive and
     * cancelFitzoneSelection all come through here.
     */
    fun selectFitzone(enabled: Boolean, zone: ZoneItem?) = update { it.copy(isClubSharingEnabled = enabled, heartRateZone = zone) }

    fun stopClubSharing() = selectFitzone(false, null)

    fun setWebsocketSessionActive(active: Boolean, zone: ZoneItem?) = selectFitzone(active, zone)

    fun connectHeartRateDevice(activity: Activity) {
        BluetoothDeviceHeartRateSessionService.start(activity)
        // Marks a device as present as soon as the service is started, without waiting for a
        // connection.
        update { it.copy(hasHeartRateDevice = true, isHeartRateEnabled = true) }
    }

    fun startHeartRateTracking(activity: Activity) {
        // Heart rates are timed from the GPS session's start when there is one, otherwise from
        // now.
        val start = GpsTrackingSessionService.sessionState.value.startTimestamp ?: Timestamp.now()
        BluetoothDeviceHeartRateSessionService.start(activity, start)
    }

    fun startHeartRateRecording(activity: Activity) {
        // Returns early so that a second call does not start the heart rate service again.
        if (state.value.isHeartRateRecording) return
        startHeartRateTracking(activity)
        update { it.copy(isHeartRateRecording = true) }
    }

    fun resetHeartRateState() = update { it.copy(isHeartRateRecording = false, shouldShowHrmWidget = false) }

    fun onHeartRateDeviceNotFound() = update {
        // Clears the device flag and opens the connect-device sheet.
        it.copy(hasHeartRateDevice = false, bottomSheetType = GpsTrackingState.BottomSheetType.CONNECT_DEVICE)
    }

    /**
     * sessionStartTime reads the shared session state directly, so startTracking and
     * refreshProgress use the same origin.
     */
    companion object {
        /** When the tracking session started (epoch millis), or 0 before it starts. */
        fun sessionStartTime(): Long = GpsTrackingSessionService.sessionState.value.startTimestamp?.millis() ?: 0L

        fun cancelFitzoneSelection(viewModel: GpsTrackingViewModel) = viewModel.selectFitzone(false, null)
    }
}
