/*
 * Shows the GPS tracking screen's bottom buttons, picked by the view model's workout state: a
 * start button while INITIAL, a pause button while STARTED, and resume plus finish buttons while
 * PAUSED; other states show nothing. Starting writes into the shared GpsTrackingSessionService
 * companion state, starts that service and may start heart rate tracking. Pausing marks that
 * shared state paused, records a pause time frame and moves the view model's state to PAUSED.
 * Finishing waits for the view model to close the workout, then navigates and notifies the hosting
 * activity. State is collected on each recomposition, so the row switches buttons as the view
 * model updates.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import velrato.android.activity_core.trainingsessions.model.TrainingSessionPauseTimeFrame
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.ITrainingNavigator
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.extensions.accentColor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import kotlinx.coroutines.launch

/**
 * Both the heart rate branch of the start handler and the finish handler cast the local context to
 * GpsTrackerActivity, so the row must be hosted in that activity.
 */
@Composable
public fun ActionButtonRow(modifier: Modifier, viewModel: GpsTrackingViewModel, navigator: ITrainingNavigator) {
    val context = LocalContext.current
    val state = viewModel.collectState()
    // Single buttons get 64 dp of side padding; the two PAUSED buttons use their own 8 dp padding
    // and equal weights instead, so they split the row.
    val buttonModifier = Modifier.padding(horizontal = 64.dp)
    val scope = rememberCoroutineScope()
    val buttonColor = accentColor()
    Row(modifier.fillMaxWidth().padding(horizontal = 8.dp), Arrangement.Center, Alignment.Top) {
        when (state.workoutState) {
            GpsTrackingState.WorkoutState.INITIAL -> {
                // Starting is only possible once location access is granted and available
                val isStartEnabled = state.locationPermissionState == GpsTrackingState.LocationPermissionState.GRANTED &&
                    state.isLocationEnabled
                // The handler first calls startTracking and logs the event. It then writes the
                // activity name and, if needed, the start timestamp into the service's companion
                // before calling startService.
                RoundedActionButton(buttonModifier.fillMaxWidth(), isStartEnabled, R.string.gps_tracking_start, buttonColor, onClick = {
                    viewModel.startTracking()
                    viewModel.logEvent(AnalyticsEvent.ACTION_CARDIO_TRACKING_STARTED)
                    val timestamp = Timestamp.Factory.now()
                    val activityDefinition = state.activityDefinition!!
                    val intent = Intent(context, GpsTrackingSessionService::class.java)
                    intent.action = "action_command_activate_recording_with_notification"
                    GpsTrackingSessionService.activityName = activityDefinition.name
                    val sessionState = GpsTrackingSessionService.sessionState
                    // Keep the original start time when a session is already running
                    if (sessionState.value.startTimestamp == null) {
                        sessionState.value = sessionState.value.copy(startTimestamp = timestamp)
                    }
                    context.startService(intent)
                    if (BluetoothDeviceHeartRateSessionService.sessionState.value.bluetoothSessionState !=
                        HeartRateSessionState.BluetoothSessionState.INITIAL
                    ) {
                        // Heart rate tracking starts only when the Bluetooth heart rate session
                        // has already left its INITIAL state.
                        viewModel.startHeartRateTracking(context as GpsTrackerActivity)
                    }
                    if (state.hasHeartRateZone) {
                        // The hasHeartRateZone check comes before the non-null assertion on
                        // heartRateZone. The session opens with the OPEN_WORKOUT_GPS content type
                        // for that zone.
                        val zoneItem = state.heartRateZone!!
                        val content = HeartRateSessionState.Content(
                            HeartRateSessionState.Content.Type.OPEN_WORKOUT_GPS,
                            null
                        )
                        BluetoothDeviceHeartRateSessionService.Companion.startSession(context, zoneItem.zone, content, null)
                    }
                })
            }
            GpsTrackingState.WorkoutState.STARTED -> {
                // The service is marked paused first, then the countdown timer is cancelled and
                // the UI state moves to PAUSED with speed reset to 0 KPH. For example, if now is
                // 1,000,060,000 ms and sessionStartTime() returns 1,000,000,000, the new frame
                // starts at 60,000 with an open (null) end. The frame is appended to the current
                // list in place, and that same list is passed into the copied state.
                RoundedActionButton(buttonModifier.fillMaxWidth(), textResId = R.string.gps_tracking_pause, backgroundColor = buttonColor, onClick = {
                    val sessionState = GpsTrackingSessionService.sessionState
                    sessionState.value = sessionState.value.copy(isPaused = true)
                    // The pause starts at the time elapsed since the session started
                    val pauseTimeFrame = TrainingSessionPauseTimeFrame(
                        Timestamp.Factory.now().millis() - GpsTrackingViewModel.sessionStartTime(),
                        null
                    )
                    val uiState = viewModel.state
                    uiState.value.pauseTimeFrames.add(pauseTimeFrame)
                    viewModel.countDownTimer?.cancel()
                    val value = uiState.value
                    val pauseTimeFrames = uiState.value.pauseTimeFrames
                    viewModel.updateState(
                        value.copy(
                            workoutState = GpsTrackingState.WorkoutState.PAUSED,
                            speed = Speed(0.0f, SpeedUnit.KPH),
                            pauseTimeFrames = pauseTimeFrames
                        )
                    )
                })
            }
            GpsTrackingState.WorkoutState.PAUSED -> {
                // Resume hands off entirely to viewModel.startTracking(), the same call the start
                // button makes.
                RoundedActionButton(
                    Modifier.padding(horizontal = 8.dp).weight(1.0f).fillMaxWidth(),
                    textResId = R.string.gps_tracking_resume,
                    backgroundColor = Color.White,
                    textColor = buttonColor,
                    hasBorder = true,
                    onClick = {
                        viewModel.startTracking()
                    }
                )
                // Finishing runs in the remembered coroutine scope, so the work is cancelled if
                // the row leaves composition. The steps run in order: finishWorkout, logging,
                // opening the training screen for the returned session's guid, then the activity's
                // onWorkoutCompleted.
                RoundedActionButton(
                    Modifier.padding(horizontal = 8.dp).weight(1.0f).fillMaxWidth(),
                    textResId = R.string.gps_tracking_finish,
                    backgroundColor = buttonColor,
                    onClick = {
                        scope.launch {
                            val session = viewModel.finishWorkout()
                            viewModel.logEvent(AnalyticsEvent.ACTION_CARDIO_TRACKING_COMPLETED)
                            navigator.openTrainingScreen(session!!.guid, "", false, false, AnalyticsScreen.CARDIO_TRACKING)
                            (context as GpsTrackerActivity).onWorkoutCompleted()
                        }
                    }
                )
            }
            else -> {
            }
        }
    }
}
