/*
 * Shows the heart-rate box on the GPS tracking screen by hosting an Android view and driving it
 * from the shared heart-rate session state flow. Each new session state restarts an effect. The
 * effect picks what the box shows: disconnected, connecting, waiting, a live value or
 * reconnecting. It also triggers view model actions such as starting recording, reporting a
 * missing device or showing a Bluetooth error. A remembered flag allows automatic connection to
 * succeed at most once.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.compose.extensions.accentColor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

@Composable
fun HeartRateBox(
    activity: GpsTrackerActivity,
    viewModel: GpsTrackingViewModel,
    modifier: Modifier = Modifier,
) {
    // Holds the hosted view so the effect can reach it. Both factory and update assign it, and the
    // effect does nothing while it is null.
    var heartRateBoxView: HeartRateBoxView? = null
    // Remembered across recompositions and set true only after a ready device was found with
    // Bluetooth on. A failed check leaves it false, so a later INITIAL state tries again.
    var autoConnectAttempted by remember { mutableStateOf(false) }

    // Reading the flow as state recomposes on each emission. The new value becomes the
    // LaunchedEffect key, which restarts the effect.
    val heartRateSessionState = BluetoothDeviceHeartRateSessionService.heartRateSessionState.collectAsState().value
    val zonesSheetOpened = remember { mutableStateOf(false) }

    val workoutState = viewModel.collectState()
    // Lets the click handler installed in the INITIAL branch read the latest workout state at tap
    // time, not the value from the composition that installed it.
    val currentWorkoutState by rememberUpdatedState(workoutState)

    val accentColor = accentColor()

    AndroidView(
        modifier = modifier,
        factory = { context ->
            HeartRateBoxView(context).apply {
                heartRateBoxView = this
                // The factory runs only when the view is created, so here only the INITIAL state
                // gets the disconnected look. Later states are handled by the effect.
                if (heartRateSessionState.bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.INITIAL) {
                    showDisconnected(accentColor.toArgb(),
                        {
                            // With a known device, a tap connects it. Otherwise the connect-device
                            // sheet opens so the user can pick one.
                            if (workoutState.hasHeartRateDevice) {
                                viewModel.connectHeartRateDevice(activity)
                            } else {
                                viewModel.showBottomSheet(GpsTrackingState.BottomSheetType.CONNECT_DEVICE)
                            }
                        },
                        showBluetoothSignalLossIcon = true,
                    )
                }
            }
        },
        update = { heartRateBoxView = it },
    )

    // Keyed on the whole state object, so any change cancels the running block and starts a new
    // one with the fresh state.
    LaunchedEffect(key1 = heartRateSessionState) {
        heartRateBoxView?.let {
            when (heartRateSessionState.bluetoothSessionState) {
                HeartRateSessionState.BluetoothSessionState.DEVICE_NOT_FOUND -> {
                    viewModel.onHeartRateDeviceNotFound()
                }

                HeartRateSessionState.BluetoothSessionState.CONNECTING -> {
                    // Before any reading arrives, this shows the connecting view with the device
                    // name, or an empty name when there is no device. Once readings exist, it
                    // shows the latest value and removes the click listener.
                    if (heartRateSessionState.heartRates.isEmpty()) {
                        val deviceName = (heartRateSessionState.device as BluetoothDevice?)?.getDisplayName() ?: ""
                        // The user's max heart rate is passed to the view before the connecting
                        // view is shown.
                        it.setMaxHeartRate(viewModel.userDetails.getMaxHeartRate())
                        it.showConnecting(deviceName)
                    } else {
                        it.showHeartRate(heartRateSessionState.heartRate)
                        it.setOnHeartRateClickListener(null)
                    }
                }

                HeartRateSessionState.BluetoothSessionState.ACTIVATING -> {
                    if (heartRateSessionState.heartRates.isEmpty()) {
                        it.showWaitingForHeartRate(null)
                        // With no readings yet, the box shows 0 while waiting.
                        it.showHeartRate(0)
                    } else {
                        it.showHeartRate(heartRateSessionState.heartRate)
                    }
                }

                HeartRateSessionState.BluetoothSessionState.ACTIVE_PENDING_RECORD -> {
                    it.showWaitingForHeartRate(null)
                    it.showHeartRate(heartRateSessionState.heartRate)
                    // Recording starts only once the workout has left INITIAL. Before that, the
                    // session stays pending.
                    if (workoutState.workoutState != GpsTrackingState.WorkoutState.INITIAL) viewModel.startHeartRateRecording(
                        activity
                    )
                }

                HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING -> {
                    zonesSheetOpened.value = true
                    it.showHeartRate(heartRateSessionState.heartRate)
                    // The zones sheet opens on tap only for a positive reading. For example, a
                    // heart rate of 0 clears the listener instead.
                    it.setOnHeartRateClickListener(
                        if (heartRateSessionState.heartRate > 0) {
                            { viewModel.showBottomSheet(GpsTrackingState.BottomSheetType.HEART_RATE_ZONES) }
                        } else {
                            null
                        },
                    )
                }

                HeartRateSessionState.BluetoothSessionState.INITIAL -> {
                    // The view model's heart-rate state is reset every time the session returns to
                    // INITIAL.
                    viewModel.resetHeartRateState()
                    it.showDisconnected(accentColor.toArgb(),
                        {
                            if (currentWorkoutState.hasHeartRateDevice) {
                                viewModel.connectHeartRateDevice(activity)
                                if (currentWorkoutState.workoutState != GpsTrackingState.WorkoutState.INITIAL) viewModel.startHeartRateRecording(activity)
                            } else {
                                viewModel.showBottomSheet(GpsTrackingState.BottomSheetType.CONNECT_DEVICE)
                            }
                        },
                        true,
                    )
                    // Connect once automatically when a ready device is paired and Bluetooth is on
                    if (!autoConnectAttempted) {
                        // True only if at least one device is connectable, heart-rate capable and
                        // enabled, and the Bluetooth enabler also reports Bluetooth on.
                        val isBluetoothAvailable = (viewModel.heartRateInteractor.getDevices()
                            .any { device ->
                                val readyForHeartRateSession =
                                    device.isConnectable() && device.isHeartRateCapable() && device.isEnabled()
                                readyForHeartRateSession
                            } && viewModel.heartRateInteractor.bluetoothEnabler.value.isBluetoothEnabled())

                        if (isBluetoothAvailable) {
                            viewModel.connectHeartRateDevice(activity)
                            if (workoutState.workoutState != GpsTrackingState.WorkoutState.INITIAL) {
                                viewModel.startHeartRateRecording(activity)
                            }
                            autoConnectAttempted = true
                        }
                    }
                }

                // Both failures share one path: show the confirmation view, tear down the
                // sessions, then offer a retry in the box.
                HeartRateSessionState.BluetoothSessionState.ENABLING_BLUETOOTH_FAILED, HeartRateSessionState.BluetoothSessionState.NO_BLUETOOTH_PERMISSION -> {
                    viewModel.showConfirmationView(GpsTrackingState.ConfirmationViewType.BLUETOOTH_UNABLE_TO_CONNECT)
                    // The websocket session is stopped and marked inactive only if it has left
                    // INITIAL.
                    if (heartRateSessionState.websocketConnectionState != (HeartRateSessionState.WebsocketConnectionState.INITIAL)) {
                        BluetoothDeviceHeartRateSessionService.stopWebsocketSession(activity)
                        viewModel.setWebsocketSessionActive(false, null)
                    }
                    // Stops the Bluetooth heart-rate session service after any websocket teardown.
                    BluetoothDeviceHeartRateSessionService.stop(activity)

                    it.showDisconnected(accentColor.toArgb(),
                        {
                                // This retry connects directly without checking for a known
                                // device, unlike the INITIAL branch, and starts recording if the
                                // workout has begun.
                                viewModel.connectHeartRateDevice(activity)
                                if (workoutState.workoutState != GpsTrackingState.WorkoutState.INITIAL) {
                                    viewModel.startHeartRateRecording(activity)
                                }
                            }, true)
                }

                HeartRateSessionState.BluetoothSessionState.RECONNECTING -> {
                    // RECONNECTING only changes the view. No view model action is taken.
                    it.showReconnecting()
                }
            }
        }
    }
}
