/*
 * Shows a native club sharing button inside Compose and keeps it in step with two sources of
 * state: the view model's club sharing flag and the shared heart rate session's websocket state.
 * Taps are routed through a listener that is set again on every update. The listener either ends
 * sharing or opens one of two bottom sheets. Two keyed effects push CONNECTED, LOADING or
 * DISCONNECTED into the button whenever either source changes.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

@Composable
fun ClubSharingButton(
    activity: GpsTrackerActivity,
    modifier: Modifier = Modifier,
    viewModel: GpsTrackingViewModel
) {
    val viewState = viewModel.collectState()
    // Collected so that a change in the session recomposes the button and restarts the websocket
    // effect below.
    val heartRateSessionState = BluetoothDeviceHeartRateSessionService.heartRateSessionState.collectAsState().value
    // Set by the factory and by every update call, then read by both effects. While it is null,
    // their updateState calls are skipped.
    var buttonRef: ClubSharingButton? = null

    AndroidView(
        factory = {
            ClubSharingButton(it).apply {
                buttonRef = this
            }
        },
        modifier = modifier,
        update = { button ->
            button.setListener(
                object : ClubSharingButton.Listener {
                    // Ends the running sharing session, otherwise opens the matching bottom sheet
                    override fun onClick() {
                        // Sharing counts as running if either the websocket is ACTIVE or the view
                        // model flag is set.
                        if (
                            heartRateSessionState.websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE ||
                            viewState.isClubSharingEnabled
                        ) {
                            viewModel.stopClubSharing()
                            viewModel.showConfirmationView(GpsTrackingState.ConfirmationViewType.FITZONE_ENDED)
                            // The activity is passed to the service as its context for stopping
                            // the session.
                            BluetoothDeviceHeartRateSessionService.stop(activity)
                        } else if (heartRateSessionState.bluetoothSessionState != HeartRateSessionState.BluetoothSessionState.INITIAL) {
                            // Any Bluetooth session state beyond INITIAL leads to the selection
                            // sheet; only INITIAL leads to the explanation sheet.
                            viewModel.showBottomSheet(GpsTrackingState.BottomSheetType.FITZONE_SELECTION)
                        } else {
                            viewModel.showBottomSheet(GpsTrackingState.BottomSheetType.FITZONE_EXPLANATION)
                        }
                    }
                }
            )

            buttonRef = button
        }
    )

    // This also runs on first composition. Both effects write to the same button, so whichever
    // runs last sets its state.
    LaunchedEffect(viewState.isClubSharingEnabled) {
        if (viewState.isClubSharingEnabled) {
            buttonRef?.updateState(
                state = ClubSharingButton.ClubSharingButtonState.CONNECTED,
                withAnimation = false
            )
        } else {
            buttonRef?.updateState(
                state = ClubSharingButton.ClubSharingButtonState.DISCONNECTED,
                withAnimation = true
            )
        }
    }

    LaunchedEffect(heartRateSessionState.websocketConnectionState) {
        buttonRef?.apply {
            when (heartRateSessionState.websocketConnectionState) {
                HeartRateSessionState.WebsocketConnectionState.ACTIVE -> updateState(
                    state = ClubSharingButton.ClubSharingButtonState.CONNECTED,
                    withAnimation = false
                )

                HeartRateSessionState.WebsocketConnectionState.CONNECTING -> updateState(
                    state = ClubSharingButton.ClubSharingButtonState.LOADING,
                    withAnimation = true
                )

                else -> {
                    // Every state other than ACTIVE or CONNECTING stops sharing, but only when
                    // buttonRef is not null, because this sits inside apply.
                    viewModel.stopClubSharing()
                    updateState(
                        state = ClubSharingButton.ClubSharingButtonState.DISCONNECTED,
                        withAnimation = true
                    )
                }
            }
        }
    }
}
