/*
 * Composes the tracking screen from the view model's collected state and keeps a single MapView
 * for the whole composition, driven by the host lifecycle through an observer. Snackbar messages
 * flow from the view model into a host and are cleared after each one is shown, so the next
 * message can be emitted. The early return skips all layout until the state holds an activity
 * definition. The effects registered before that return still run, but the final location effect
 * is only reached once a definition exists.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.gms.maps.MapView
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ITrainingNavigator
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

/**
 * The GPS tracking screen: before the start the activity card with the map, afterwards the
 * running figures; below them the tracking buttons and the start, pause, resume and finish row;
 * over them the bottom sheet that the state asks for and the snackbar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GpsTrackerScreen(
    viewModel: GpsTrackingViewModel,
    activity: GpsTrackerActivity,
    durationFormatter: DurationFormatter,
    modifier: Modifier,
    getMapPreference: () -> Unit,
    setCameraMovementAndUpdateUi: () -> Unit,
    imageLoader: ImageLoader,
    navigatorNeoHealth: NavigatorExternalDevices,
    trainingNavigator: ITrainingNavigator
) {
    val state = viewModel.collectState()
    // remember keeps the same MapView across recompositions, so onCreate(null) runs once, with no
    // saved state, before the observer forwards the later lifecycle events.
    val mapView = remember { MapView(activity).apply { onCreate(null) } }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle, mapView) {
        // Each host lifecycle event is passed to the MapView method of the same name, so the map
        // starts, pauses, stops and is destroyed together with the screen.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> mapView.onStart()
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                Lifecycle.Event.ON_STOP -> mapView.onStop()
                Lifecycle.Event.ON_DESTROY -> mapView.onDestroy()
                else -> Unit
            }
        }
        // The DisposableEffect is keyed on the lifecycle and the MapView, so a change to either
        // builds a fresh observer.
        MapViewLifecycleEffect(lifecycle, observer).invoke(this)
    }
    // skipPartiallyExpanded makes every bottom sheet here open fully or stay hidden, with no
    // half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val snackbarHostState = remember { SnackbarHostState() }
    // collectAsState recomposes whenever the message changes; a null value means there is nothing
    // to show.
    val snackbarMessage = viewModel.snackbar.message.collectAsState().value

    // Keyed on the message, so each new message restarts the effect. showSnackbar suspends until
    // the snackbar is gone, and only then is the message cleared in the view model. A change
    // during display cancels the running effect first.
    LaunchedEffect(snackbarMessage) {
        if (snackbarMessage != null) {
            snackbarHostState.showSnackbar(snackbarMessage)
            viewModel.snackbar.dismiss()
        }
    }

    // The cards and buttons show the chosen activity: they wait until the view model holds one.
    if (state.activityDefinition == null) return
    Box(modifier = modifier) {
        Column {
            // Before the start the map card fills the leftover height, and afterwards the running
            // figures do, since each gets weight(1f) in the column.
            if (state.workoutState == GpsTrackingState.WorkoutState.INITIAL) {
                OpenWorkoutInitialScreen(
                    modifier = Modifier.weight(1f),
                    mapView = mapView,
                    activity = activity,
                    onCameraAnimated = setCameraMovementAndUpdateUi,
                    onMapLoaded = getMapPreference,
                    imageLoader = imageLoader,
                    trainingNavigator = trainingNavigator,
                    viewModel = viewModel
                )
            } else {
                OpenWorkoutStartedScreen(Modifier.weight(1f), viewModel, durationFormatter)
            }
            // The tracking buttons get the same sheetState that the bottom sheets below use.
            TrackingButtonRow(Modifier.fillMaxWidth(), activity, viewModel, sheetState)
            ActionButtonRow(Modifier, viewModel, trainingNavigator)
        }

        // The sheet is drawn after the column inside the Box, so it sits above the content; NONE
        // draws nothing.
        when (state.bottomSheetType) {
            GpsTrackingState.BottomSheetType.MAP -> MapBottomSheetContent(
                modifier = Modifier,
                onMapLoaded = getMapPreference,
                activity = activity,
                onCameraAnimated = setCameraMovementAndUpdateUi,
                viewModel = viewModel,
                mapView = mapView,
                sheetState = sheetState
            )
            GpsTrackingState.BottomSheetType.CONNECT_DEVICE ->
                DeviceConnectionBottomSheet(activity, sheetState, viewModel, navigatorNeoHealth)
            GpsTrackingState.BottomSheetType.HEART_RATE_ZONES -> HeartRateZoneBottomSheet(viewModel, sheetState)
            GpsTrackingState.BottomSheetType.FITZONE_SELECTION -> FitzonePermissionBottomSheet(activity, sheetState, viewModel)
            GpsTrackingState.BottomSheetType.FITZONE_EXPLANATION -> FitzoneExplainBottomSheet(sheetState, viewModel)
            GpsTrackingState.BottomSheetType.NONE -> Unit
        }

        // Placed last in the Box, so the snackbar is drawn over any sheet, at the bottom centre.
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
    }

    // The tracking service follows the location as soon as the screen is up.
    LaunchedEffect(Unit) {
        // Runs once, after the first composition that passes the activity check. The map
        // preference is requested only while the session service is not already running.
        if (!GpsTrackingSessionService.sessionState.value.isRunning) getMapPreference()
    }
}
