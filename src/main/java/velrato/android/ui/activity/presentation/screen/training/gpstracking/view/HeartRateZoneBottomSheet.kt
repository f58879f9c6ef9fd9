/*
 * Shows a modal bottom sheet that hosts a classic Android view with heart rate zone info, and
 * highlights the live zone from the Bluetooth heart rate session. The session state is collected
 * as Compose state, and the view instance reaches Compose through the AndroidView update callback.
 * A LaunchedEffect keyed on both then tells the view to highlight a zone or stop animating.
 * Closing the sheet hides it first and only then notifies the view model.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent
import velrato.android.ui.activity.R
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HeartRateZoneBottomSheet(
    viewModel: GpsTrackingViewModel,
    sheetState: SheetState,
) {
    // This scope is tied to this composable, so coroutines launched in it are cancelled when the
    // sheet leaves composition.
    val scope = rememberCoroutineScope()
    // Each new session state recomposes this function, and a changed zone restarts the effect
    // below.
    val currentHeartRateSessionState by BluetoothDeviceHeartRateSessionService.heartRateSessionState.collectAsState()

    // Remembered state: it survives recomposition and is set when the AndroidView update callback
    // runs, which re-runs the zone effect.
    var heartRateZoneInfoBottomSheetContent by remember { mutableStateOf<HeartRateZoneInfoBottomSheetContent?>(null) }

    val viewState = viewModel.collectState()
    val closeSheet: () -> Unit = {
        scope.launch {
            // hide() suspends until the hide animation ends, so the view model hears of it only
            // after the sheet is gone; if the scope is cancelled first, that call never happens.
            sheetState.hide()
            viewModel.onBottomSheetHidden()
        }
    }

    DefaultModalBottomSheet(
        sheetState = sheetState,
        onDismiss = closeSheet,
        content = {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.hr_zone_info_bottom_sheet_content_background)),
            ) {
                // The factory builds the view once, and update then hands that same instance out;
                // assigning the identical instance again does not change the state.
                AndroidView(
                    factory = { context ->
                        HeartRateZoneInfoBottomSheetContent(context = context)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    update = {
                        heartRateZoneInfoBottomSheetContent = it
                    },
                )
            }
        },
    )

    // Re-runs when the zone or the content view changes, not when the shown sheet type changes, so
    // switching sheets leaves any running animation going until the next zone update.
    LaunchedEffect(key1 = currentHeartRateSessionState.zone, key2 = heartRateZoneInfoBottomSheetContent) {
        // Only animate the zone while the heart rate zone sheet is the one being shown.
        if (viewState.bottomSheetType == GpsTrackingState.BottomSheetType.HEART_RATE_ZONES) {
            // The scope passed here is the composable's own, not the effect's, so it is not
            // cancelled when the effect restarts.
            heartRateZoneInfoBottomSheetContent?.highlightZone(currentHeartRateSessionState.zone, scope)
        } else {
            // Before the view exists the reference is null, so this call does nothing.
            heartRateZoneInfoBottomSheetContent?.stopAnimations()
        }
    }
}
