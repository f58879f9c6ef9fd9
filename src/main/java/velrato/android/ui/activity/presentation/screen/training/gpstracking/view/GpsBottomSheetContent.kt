/*
 * Shows a Google Map in a modal bottom sheet and sets it up as a display-only view.
 * MapBottomSheetContent reads the view model state and the tracking service's session state. From
 * them it derives two flags, whether the map is interactive and whether location permission is
 * granted, and passes both to GoogleMapBottomSheet. That composable hosts a MapView supplied by
 * the caller. On each update it requests the map, runs configureMap with the current flags, then
 * calls onMapLoaded.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.RemoteException
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ModalBottomSheetDefaults
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.R
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import kotlinx.coroutines.launch

@Composable
fun GoogleMapBottomSheet(
    viewModel: GpsTrackingViewModel,
    modifier: Modifier,
    activity: GpsTrackerActivity,
    onMapLoaded: () -> Unit,
    onCameraAnimated: () -> Unit,
    isLoaded: Boolean,
    isInteractive: Boolean,
    mapView: MapView
) {
    // Height in dp, used below to size the card at three quarters of the screen.
    val screenHeight = LocalConfiguration.current.screenHeightDp

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        // A small rounded bar sits above the card (higher zIndex) at the top center, in place of
        // the drag handle, which MapBottomSheetContent passes as an empty lambda.
        Box(
            modifier = Modifier
                .padding(top = 16.dp)
                .background(Color.Black.copy(alpha = 0.6f), shape = RoundedCornerShape(48.dp))
                .zIndex(2f)
                .size(48.dp, 4.dp)
                .align(Alignment.TopCenter)

        )
        // Integer division happens before multiplying: a 731 dp screen gives 731 / 4 = 182, times
        // 3 = 546 dp rather than 548. The same incoming modifier is applied to the outer Box as
        // well.
        Card(
            modifier = modifier
                .align(Alignment.Center)
                .zIndex(1f)
                .height((screenHeight / 4 * 3).dp),
            elevation = ModalBottomSheetDefaults.Elevation,
            shape = RoundedCornerShape(
                topStart = dimensionResource(R.dimen.spacing_lg),
                topEnd = dimensionResource(R.dimen.spacing_lg)
            )
        ) {
            // The factory hands back the passed-in MapView instead of creating one, so the caller
            // owns its lifecycle. update runs after creation and may run again on recomposition,
            // each time requesting the map and reapplying configureMap with the latest flags.
            AndroidView(
                factory = { mapView },
                update = { view ->
                    view.getMapAsync { map ->
                        configureMap(
                            isInteractive = isInteractive,
                            isLoaded = isLoaded,
                            map = map,
                            context = activity,
                            onCameraAnimated = onCameraAnimated
                        )
                        // Called after every configuration pass, not just the first.
                        onMapLoaded()
                    }
                }

            )
            // Drawn after AndroidView, so it covers the map whenever the session disallows
            // interaction or location permission is not granted.
            if (!isInteractive || !isLoaded) {
                DisabledMapOverlay(viewModel = viewModel)
            }
        }
    }
}

@Composable
fun MapBottomSheetContent(
    modifier: Modifier,
    onMapLoaded: () -> Unit,
    activity: GpsTrackerActivity,
    onCameraAnimated: () -> Unit,
    viewModel: GpsTrackingViewModel,
    mapView: MapView,
    sheetState: SheetState
) {
    val state = viewModel.collectState()

    // Collected from state exposed by the service class, so the sheet recomposes when the
    // session's map-interactive flag changes.
    val sheetAvailable = GpsTrackingSessionService.sessionState.collectAsState().value.isMapInteractive
    // Only GRANTED counts; any other permission state keeps the overlay shown and the my-location
    // layer off.
    val isLoaded = state.locationPermissionState == GpsTrackingState.LocationPermissionState.GRANTED

    val scope = rememberCoroutineScope()
    DefaultModalBottomSheet(sheetState = sheetState,
        onDismissRequest = {
            scope.launch {
                // hide suspends until the sheet has animated away, so the view model hears about
                // it only after the sheet is out of view.
                sheetState.hide()
                viewModel.onBottomSheetHidden()
            }

        },
        dragHandle = {},
        sheetContent = {
            LazyColumn {
                // A single lazy item holds the whole map.
                item {
                    Box(
                        modifier = modifier.fillMaxSize()
                    ) {
                        GoogleMapBottomSheet(
                            viewModel = viewModel,
                            modifier = modifier,
                            activity = activity,
                            onMapLoaded = onMapLoaded,
                            onCameraAnimated = onCameraAnimated,
                            isLoaded = isLoaded,
                            isInteractive = sheetAvailable,
                            mapView = mapView
                        )
                    }
                }
            }
        }
    )
}

/**
 * MissingPermission is suppressed because isMyLocationEnabled is set only when isLoaded holds,
 * which the caller derives from a GRANTED permission state. Each RemoteException is rethrown as
 * the unchecked RuntimeRemoteException, so a failure stops configuration at that step.
 */
@SuppressLint("MissingPermission")
fun configureMap(
    isInteractive: Boolean,
    isLoaded: Boolean,
    map: GoogleMap,
    context: Context,
    onCameraAnimated: () -> Unit,
) {
    try {
        // Caps zoom at level 16.
        map.setMaxZoomPreference(16.0f)
    } catch (e: RemoteException) {
        throw RuntimeRemoteException(e)
    }

    // Register map callbacks
    map.setOnCameraMoveStartedListener { }
    // Of the three camera listeners, only this one does anything: each time the camera comes to
    // rest, including after an animation, the caller is notified.
    map.setOnCameraIdleListener { onCameraAnimated() }
    map.setOnCameraMoveListener { }

    // Set my location enabled
    if (isInteractive && isLoaded) {
        try {
            map.isMyLocationEnabled = true
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }

    // Set map style
    val mapStyleOptions = MapStyleOptions(
        "[]"
    )

    try {
        map.setMapStyle(mapStyleOptions)
    } catch (e: RemoteException) {
        throw RuntimeRemoteException(e)
    }

    // The steps below turn off the compass, the my-location and zoom buttons, and the scroll,
    // zoom, tilt and rotate gestures, so the camera only moves when code moves it.
    val uiSettings = map.uiSettings

    // Disable user interaction
    try {
        uiSettings.isCompassEnabled = false
    } catch (e: RemoteException) {
        throw RuntimeRemoteException(e)
    }

    try {
        uiSettings.isMyLocationButtonEnabled = false
    } catch (e: RemoteException) {
        throw RuntimeRemoteException(e)
    }

    try {
        uiSettings.isZoomControlsEnabled = false
    } catch (e: RemoteException) {
        throw RuntimeRemoteException(e)
    }

    try {
        uiSettings.isScrollGesturesEnabled = false
    } catch (e: RemoteException) {
        throw RuntimeRemoteException(e)
    }

    try {
        uiSettings.isZoomGesturesEnabled = false
    } catch (e: RemoteException) {
        throw RuntimeRemoteException(e)
    }

    uiSettings.isTiltGesturesEnabled = false

    try {
        uiSettings.isRotateGesturesEnabled = false
    } catch (e: RemoteException) {
        throw RuntimeRemoteException(e)
    }
}
