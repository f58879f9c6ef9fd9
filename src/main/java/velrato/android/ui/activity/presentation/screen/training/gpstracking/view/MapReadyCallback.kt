package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.annotation.SuppressLint
import androidx.compose.ui.unit.Dp
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.gps_tracking.service.GpsTrackingSessionService

/**
 * Sets up the tracking screen's map once it is ready: hands it to the activity, pads it, shows
 * the user's location while the tracking service runs with location access, follows the camera
 * to the recorded path and reports when the map has loaded.
 */
class MapReadyCallback(
    private val activity: GpsTrackerActivity,
    private val padding: Dp,
    private val isServiceRunning: Boolean,
    private val isLocationPermissionGranted: Boolean,
    private val onCameraMoveCallback: () -> Unit,
    private val onMapLoadedCallback: () -> Unit
) : OnMapReadyCallback {

    @SuppressLint("MissingPermission")
    override fun onMapReady(map: GoogleMap) {
        activity.mapView = map
        val paddingPx = UIExtensionsUtils.dpToPxFromFloat(activity, padding.value)
        map.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isMapToolbarEnabled = false
        if (isServiceRunning && isLocationPermissionGranted) {
            map.isMyLocationEnabled = true
        }
        map.setOnMapLoadedCallback {
            // The camera can only follow a path that has at least one point.
            if (GpsTrackingSessionService.sessionState.value.points.isNotEmpty()) {
                onCameraMoveCallback()
            }
            onMapLoadedCallback()
        }
    }
}
