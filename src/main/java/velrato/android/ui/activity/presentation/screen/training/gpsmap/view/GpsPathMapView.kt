/*
 * Draws a recorded route on a map view. The view injects its fields and calls onCreate itself as
 * it is built, and showPath draws once getMapAsync delivers the map. The path is split into
 * separate polylines wherever a point's pause flag changes. Circles mark the given distance
 * points, and the camera is fitted to the whole path after the map has loaded.
 */
package velrato.android.ui.activity.presentation.screen.training.gpsmap.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import velrato.android.common.domain.branding.AccentColor
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import velrato.android.ui.activity.injection.InjectorActivityUI

/**
 * A map of a recorded route: the path in the accent colour, with the stretches recorded during
 * a pause in grey and a dot at each whole distance unit.
 */
class GpsPathMapView(context: Context, attrs: AttributeSet?) : MapView(context, attrs) {

    lateinit var accentColor: AccentColor
    lateinit var activity: Activity

    init {
        InjectorActivityUI.component(this).inject(this)
        // The view calls onCreate on itself with no saved state, and showPath later calls
        // onResume.
        onCreate(null)
    }

    /** The path as the workout-completed card hands it; see [showPath]. */
    fun setData(path: List<GpsPathPoint>, distancePoints: List<LatLng>) = showPath(path, distancePoints)

    fun showPath(path: List<GpsPathPoint>, distancePoints: List<LatLng>) {
        // An empty path draws nothing and leaves the view unresumed; the bounds builder would have
        // no point to build from.
        if (path.isEmpty()) return
        getMapAsync { map ->
            val color = accentColor.resolveColor()
            var segment = PolylineOptions().width(LINE_WIDTH).color(color)
            var paused = path.first().duringPause
            for (point in path) {
                val latLng = LatLng(point.gpsPoint.latitude, point.gpsPoint.longitude)
                // At each change of the pause flag, the point closes the current line and also
                // starts the next one, so the two lines meet with no gap. For flags F, F, T, T the
                // first line holds points 1 to 3 and the grey line holds points 3 and 4.
                if (point.duringPause != paused) {
                    segment.add(latLng)
                    map.addPolyline(segment)
                    paused = point.duringPause
                    segment = PolylineOptions().width(LINE_WIDTH).color(if (paused) PAUSE_COLOR else color)
                }
                segment.add(latLng)
            }
            // Draws the last segment, which no flag change closed.
            map.addPolyline(segment)
            distancePoints.forEach {
                map.addCircle(CircleOptions().center(it).radius(DISTANCE_DOT_RADIUS).fillColor(color).strokeColor(color))
            }
            val bounds = LatLngBounds.Builder()
            path.forEach { bounds.include(LatLng(it.gpsPoint.latitude, it.gpsPoint.longitude)) }
            map.setOnMapLoadedCallback {
                // The camera waits for the map to load, so the bounds fit its real size. The
                // padding is a tenth of the screen width, for example 108 px on a 1080 px wide
                // screen.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), resources.displayMetrics.widthPixels / 10))
            }
        }
        // Called right after the async request, without waiting for the map callback.
        onResume()
    }

    companion object {
        private const val LINE_WIDTH = 12f
        private const val PAUSE_COLOR = 0xFF9E9E9E.toInt()
        private const val DISTANCE_DOT_RADIUS = 8.0
    }
}
