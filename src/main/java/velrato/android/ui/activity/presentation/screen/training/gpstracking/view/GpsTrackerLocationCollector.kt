package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.res.Resources
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathValidator
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.gps_tracking.domain.model.state.GpsTrackingSessionState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles all the map-related state changes. It determines when and how the map should behave
 * based on the workout status and received GPS points. If a workout is running and the path is valid
 * or the activity tracks distance, it constructs one polyline per workout and updates it as more points
 * are added, otherwise the Map only performs camera animations.
 */
class GpsTrackerLocationCollector(private val activity: GpsTrackerActivity) : FlowCollector<GpsTrackingSessionState> {

    /**
     * Called for every session state emission. The polyline and camera are driven only from here,
     * so it must run on the main thread that owns the map.
     */
    override suspend fun emit(value: GpsTrackingSessionState) {
        /**
         * Follow the recorded location when points are available, or when the gps location permission
         * has been granted and gps is enabled. Otherwise move the camera to the default location.
         */
        if (activity.viewModel.state.value.locationPermissionState == GpsTrackingState.LocationPermissionState.GRANTED && activity.sessionStateFlow.value.isLocationEnabled ||
            value.points.isNotEmpty()
        ) {
            val points = value.points
            if (points.isNotEmpty()) {
                /**
                 * While a workout is running, draw the path on the map if it is valid or if the activity
                 * tracks distance. One polyline per workout is constructed and is updated as more points are added.
                 */
                if (activity.viewModel.state.value.workoutState != GpsTrackingState.WorkoutState.INITIAL &&
                    (GpsPathValidator.isValid(points) || activity.viewModel.state.value.activityDefinition?.hasDistance == true)
                ) {
                    val polyline = activity.routePolyline
                    when (polyline != null) {
                        true -> {
                            val latLngs = points.map { LatLng(it.latitude, it.longitude) }
                            // Replaces the whole point list on the existing polyline instead of
                            // adding a new one, so each workout has exactly one line on the map.
                            polyline?.points = latLngs
                        }
                        false -> {
                            // The first drawable emission creates the polyline and stores it on
                            // the activity; later emissions only update its points.
                            activity.routePolyline = activity.mapView.addPolyline(
                                PolylineOptions().apply {
                                    val latLngs = points.map { LatLng(it.latitude, it.longitude) }
                                    latLngs.forEach { add(it) }
                                    jointType(JointType.ROUND)
                                    startCap(RoundCap())
                                    endCap(RoundCap())
                                    color(activity.primaryColor.resolveColor())
                                    // The width is given in dp and scaled to pixels; 3 dp at
                                    // density 3.0 draws a line 9 px wide.
                                    width(POLYLINE_WIDTH * Resources.getSystem().displayMetrics.density)
                                }
                            )
                        }
                    }
                }

                val lastPoint = points.last()
                activity.animateCameraToPoint(lastPoint)
            } else {
                // With no recorded points, the camera follows the last known fix if there is one.
                // Otherwise the camera stays where it is.
                value.lastPoint?.let { lastPoint ->
                    activity.animateCameraToPoint(lastPoint)
                }
            }
        } else {
            // Without permission, enabled location or any points, the camera moves to
            // GpsPoint.EMPTY.
            activity.animateCameraToPoint(GpsPoint.EMPTY)
        }
    }

    companion object {
        private const val POLYLINE_WIDTH = 3
    }
}
