/*
 * Draws the row on the GPS tracking screen that holds an optional heart-rate box, the map button
 * and, in expanded state, a club-sharing button. It reads the view model's state together with the
 * shared session-state flows of the Bluetooth heart-rate service and the GPS tracking service, so
 * it recomposes when any of them changes. The GPS session's active flag is passed back into the
 * view model through a launched effect. The map button writes its window x position into the view
 * model state after each layout. Tapping the map button opens the map bottom sheet only once the
 * workout has left its initial state.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.button.BrandedOutlinedButton
import velrato.android.compose.extensions.primaryColor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import kotlinx.coroutines.launch

@Composable
fun TrackingButtonRow(
    modifier: Modifier,
    activity: GpsTrackerActivity,
    viewModel: GpsTrackingViewModel,
    bottomSheetState: androidx.compose.material3.SheetState
) {

    val state = viewModel.subscribeToState()
    val bleSessionStateFlow = BluetoothDeviceHeartRateSessionService.sessionState
    val bleSessionState = bleSessionStateFlow.collectAsState().value
    val gpsSessionStateFlow = GpsTrackingSessionService.sessionState
    val gpsSessionState = gpsSessionStateFlow.collectAsState().value
    val isGpsSessionActive = gpsSessionState.isActive
    val scope = rememberCoroutineScope()

    // The heart-rate box is hidden when heart rate is disabled. While the Bluetooth session is
    // still INITIAL, the box shows only before the workout starts or while it is paused. Any other
    // Bluetooth session state shows it.
    val isHeartRateSensorVisible = when {
        !state.isHeartRateEnabled -> false
        bleSessionState.bluetoothSessionState ==
            HeartRateSessionState.BluetoothSessionState.INITIAL ->
            state.workoutState == GpsTrackingState.WorkoutState.INITIAL ||
                state.isPaused
        else -> true
    }

    val isLocationPermissionGranted =
        (
            state.locationPermissionState ==
                GpsTrackingState.LocationPermissionState.GRANTED
            )

    val primaryColor = primaryColor()

    // Both conditions must hold, so either an inactive GPS session or a permission state other
    // than GRANTED disables the map button.
    val isButtonEnabled =
        isGpsSessionActive && isLocationPermissionGranted

    // Reads viewModel.state.value directly instead of the subscribed state. It is true once the
    // workout leaves INITIAL and is passed positionally as the button's third argument.
    val counter = (
        viewModel.state.value.workoutState !=
            GpsTrackingState.WorkoutState.INITIAL
        )

    // Keyed on the flag, so the view model is told only when the GPS session's active value
    // changes, not on every recomposition.
    LaunchedEffect(isGpsSessionActive) {
        viewModel.setGpsSessionActive(isGpsSessionActive)
    }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top
    ) {
        // Gives the row a height of at least 80dp, whether or not the heart-rate box is present.
        Row(
            modifier = Modifier.defaultMinSize(minHeight = 80.dp),
            verticalAlignment = Alignment.Top
        ) {
            if (isHeartRateSensorVisible) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    HeartRateBox(
                        modifier = Modifier.align(
                            Alignment.Start
                        ),
                        viewModel = viewModel,
                        activity = activity
                    )
                }
            }

            // Each branch assigns both vals exactly once. Without the heart-rate box, the map
            // button is centred with no end padding. With the box, it is pushed to the end with
            // large padding when expanded and default padding otherwise.
            val arrangement: Arrangement.Horizontal
            val paddingEnd: Dp
            if (!isHeartRateSensorVisible) {
                arrangement = Arrangement.Center
                paddingEnd = 0.dp
            } else {
                arrangement = Arrangement.End
                paddingEnd = if (state.isExpanded) dimensionResource(R.dimen.default_margin_large) else dimensionResource(R.dimen.default_margin_default)
            }

            // With weight(1f) on both sides, this row and the heart-rate column split the width
            // equally when both are shown. When the box is hidden, this row takes all of the
            // width.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .padding(
                        bottom = dimensionResource(R.dimen.default_margin_large)
                    ),
                horizontalArrangement = arrangement
            ) {
                Column(
                    modifier = Modifier
                        .padding(end = paddingEnd)
                        .align(Alignment.CenterVertically),
                    verticalArrangement = Arrangement.Top,
                ) {
                    BrandedOutlinedButton(
                        // Stores the button's horizontal window position (plus 8dp) in the view state
                        modifier = Modifier.onGloballyPositioned {
                            // onGloballyPositioned runs after each layout pass, so the state is
                            // rewritten with a fresh copy every time the button moves. 8.dp.value
                            // is the plain float 8, so a window x of 200 stores 208.
                            val positionX = it.positionInWindow().x
                            viewModel.updateState(
                                viewModel.state.value.copy(mapButtonPositionX = 8.dp.value + positionX)
                            )
                        },
                        onButtonClick = {
                            val workoutStarted =
                                viewModel.state.value.workoutState != GpsTrackingState.WorkoutState.INITIAL
                            when {
                                // Before the workout starts, a tap falls into the empty else
                                // branch and does nothing.
                                workoutStarted -> {
                                    // Launched in the composition scope because SheetState.show()
                                    // suspends. The sheet type is set to MAP before show() is
                                    // called.
                                    scope.launch {
                                        viewModel.showBottomSheet(GpsTrackingState.BottomSheetType.MAP)
                                        bottomSheetState.show()
                                    }
                                }
                                else -> {}
                            }
                        },
                        counter,
                        primaryColor,
                        isButtonEnabled,
                        velrato.android.compose.R.drawable.nd_location,
                        velrato.android.compose.R.drawable.nd_location
                    )
                }
                // The club-sharing button needs both the heart-rate box and the expanded state.
                // Otherwise only the map button sits in this row.
                if (isHeartRateSensorVisible && state.isExpanded) {
                    Column(
                        modifier = Modifier
                            .padding(end = dimensionResource(R.dimen.default_margin_default)),
                        verticalArrangement = Arrangement.Top
                    ) {
                        ClubSharingButton(
                            modifier = Modifier.align(
                                Alignment.End
                            ),
                            viewModel = viewModel,
                            activity = activity,
                        )
                    }
                }
            }
        }
    }
}
