/*
 * Shows a modal bottom sheet that hosts the view-based zone picker,
 * FitzoneSelectionBottomSheetContent, through AndroidView and forwards its choices to
 * GpsTrackingViewModel. Back press, dismissal, cancel and zone selection all close the sheet the
 * same way: a coroutine suspends on SheetState.hide() and then calls onBottomSheetHidden. Choosing
 * a zone also records it in the view model and, depending on the workout state read at
 * composition, starts the heart-rate session service and picks which confirmation view to show.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetContent
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FitzonePermissionBottomSheet(activity: GpsTrackerActivity, bottomSheetState: SheetState, viewModel: GpsTrackingViewModel) {
    // Coroutines launched here are cancelled when this composable leaves composition, so a hide
    // still animating at that point never reaches onBottomSheetHidden.
    val coroutineScope = rememberCoroutineScope()
    // The listener closures below capture this snapshot, so the workout-state check sees the value
    // from the most recent recomposition.
    val currentState = viewModel.collectState()

    // Enabled only while the sheet is visible, so back presses pass through to the activity once
    // it is hidden. Like a dismissal, it hides the sheet and then calls onBottomSheetHidden.
    BackHandler(bottomSheetState.isVisible) {
        coroutineScope.launch {
            bottomSheetState.hide()
            viewModel.onBottomSheetHidden()
        }
    }

    DefaultModalBottomSheet(
        sheetState = bottomSheetState,
        onDismissRequest = {
            coroutineScope.launch {
                bottomSheetState.hide()
                viewModel.onBottomSheetHidden()
            }
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.fitcoreheaderColor)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The factory builds the view once, while update runs again on each recomposition,
            // replacing the listener so it holds the current currentState.
            AndroidView(
                modifier = Modifier.fillMaxWidth(),
                factory = {
                    FitzoneSelectionBottomSheetContent(it)
                },
                update = {
                    it.listener = object : FitzoneSelectionBottomSheetContent.Listener {
                        override fun onCancelButtonClicked() {
                            coroutineScope.launch {
                                // Cancellation goes to the view model before the sheet starts
                                // hiding, so the selection is cleared even if the hide is
                                // interrupted.
                                GpsTrackingViewModel.cancelFitzoneSelection(viewModel)
                                bottomSheetState.hide()
                                viewModel.onBottomSheetHidden()
                            }
                        }

                        override fun onZoneSelected(zone: ZoneItem) {
                            coroutineScope.launch {
                                // The zone is stored before hiding, so it is recorded even if the
                                // coroutine is cancelled during the animation.
                                viewModel.selectFitzone(true, zone)
                                bottomSheetState.hide()
                                viewModel.onBottomSheetHidden()

                                // When the workout is STARTED, the session service starts with
                                // zone.id and the OPEN_WORKOUT_GPS content type, and
                                // FITZONE_STARTED is shown. In any other state, only the
                                // FITZONE_CONNECTED_NOT_STARTED confirmation is shown.
                                if (currentState.workoutState == GpsTrackingState.WorkoutState.STARTED) {
                                    BluetoothDeviceHeartRateSessionService.start(
                                        activity, zone.id,
                                        HeartRateSessionState.Content(
                                            HeartRateSessionState.Content.Type.OPEN_WORKOUT_GPS,
                                            null
                                        )
                                    )

                                    viewModel.showConfirmationView(GpsTrackingState.ConfirmationViewType.FITZONE_STARTED)
                                } else {
                                    viewModel.showConfirmationView(GpsTrackingState.ConfirmationViewType.FITZONE_CONNECTED_NOT_STARTED)
                                }
                            }
                        }
                    }
                    it.selectedZone = null
                    it.autoSelect = false
                }
            )
        }
    }
}
