/*
 * Shows a modal bottom sheet that hosts a classic Android view for choosing a heart-rate device,
 * and turns that view's listener callbacks into service starts and view-model updates. Every way
 * out of the sheet runs the same steps in a coroutine from one remembered scope: back press,
 * dismiss, device selection and the explore link. Each one hides the sheet and then calls
 * onDeviceConnectionSheetHidden. The hide comes first because it suspends until the sheet has
 * actually closed.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionBottomSheetContent
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import kotlinx.coroutines.launch

@Composable
fun DeviceConnectionBottomSheet(
    activity: GpsTrackerActivity,
    bottomSheetState: SheetState,
    viewModel: GpsTrackingViewModel,
    navigatorNeoHealth: NavigatorExternalDevices
) {
    // The scope is tied to this composition, so its launched jobs are cancelled if the composable
    // leaves the tree.
    val coroutineScope = rememberCoroutineScope()

    // The handler is enabled only while the sheet is visible, so at other times a back press goes
    // to the activity's other handlers.
    BackHandler(bottomSheetState.isVisible) {
        coroutineScope.launch {
            // hide() suspends until the closing animation ends, so the view model hears about it
            // only once the sheet is gone.
            bottomSheetState.hide()
            viewModel.onDeviceConnectionSheetHidden()
        }
    }

    DefaultModalBottomSheet(
        bottomSheetState,
        {
            // The dismiss callback runs the same hide-then-notify steps as the back handler, so
            // both exits end the flow the same way.
            coroutineScope.launch {
                bottomSheetState.hide()
                viewModel.onDeviceConnectionSheetHidden()
            }
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.ds_white)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The factory creates the view once, but update runs on the first composition and
            // again on later recompositions. Each run calls setup with a new listener.
            AndroidView(
                factory = { context ->
                    DeviceConnectionBottomSheetContent(context)
                },
                modifier = Modifier.fillMaxWidth(),
                update = { view ->
                    view.setup(object : DeviceConnectionBottomSheetContent.Listener {
                        override fun onDeviceSelected() {
                            coroutineScope.launch {
                                // The heart-rate service is started before the GPS session
                                // service.
                                BluetoothDeviceHeartRateSessionService.start(activity)
                                // Hand the GPS session service an intent that relaunches this activity.
                                val intent =
                                    Intent(activity, GpsTrackerActivity::class.java).apply {
                                        // This flag lets the intent start an activity from a
                                        // context that is not an activity, such as the service it
                                        // is handed to.
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        action = Intent.ACTION_MAIN
                                        addCategory(Intent.CATEGORY_LAUNCHER)
                                    }
                                GpsTrackingSessionService.start(
                                    activity,
                                    intent
                                )
                                // hide bottom sheet.
                                bottomSheetState.hide()
                                // update view model to show hrm widget in session.
                                viewModel.updateState(viewModel.state.value.copy(shouldShowHrmWidget = true))
                                // complete flow.
                                viewModel.onDeviceConnectionSheetHidden()
                                // Scanning stops only after the sheet is hidden and the view model
                                // has been updated.
                                view.stopScanning()
                            }
                        }

                        override fun onExploreRequested() {
                            coroutineScope.launch {
                                // Relies on affiliateShopUrl being set in the state; the non-null
                                // assertion throws if it is null.
                                navigatorNeoHealth.openAffiliateShopLink(viewModel.state.value.affiliateShopUrl!!)
                                // hide bottom sheet.
                                bottomSheetState.hide()
                                // complete flow.
                                viewModel.onDeviceConnectionSheetHidden()
                                // stop scanning after link is opened.
                                view.stopScanning()
                            }
                        }
                    })
                }
            )
        }
    }
}
