/*
 * Runs when the search animation ends: it turns off camera-driven refresh, flies the camera to the
 * searched point at the default zoom, then polls every 200 ms until the camera stops and loads
 * that region before turning refresh back on.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.Animator
import android.os.Handler
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener

/**
 * Each time a search is clicked, moves the map camera to the searched position, and loads in clubs around that position
 */
class SearchClickedAnimatorListener(
    val activity: ClubFinderActivity,
    val searchLocation: LatLng
) : SimpleAnimatorListener() {

    override fun onAnimationEnd(animator: Animator) {
        val manager = activity.clusterManager!!
        // Turned off first so this camera move does not also queue the debounced refresh in
        // ClubClusterManager.
        manager.refreshOnCameraChange = false
        val cameraPosition = CameraPosition.Builder()
            .target(searchLocation)
            .zoom(ClubFinderActivity.defaultZoom.toFloat())
            .build()

        activity.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

        val handler = Handler()
        handler.postDelayed(
            object : Runnable {
                var lastCameraPosition: CameraPosition? = null
                override fun run() {
                    // The first run always reposts, as lastCameraPosition starts null; with the
                    // 500 ms first delay the region loads at the earliest 700 ms after the fly
                    // starts.
                    if (activity.googleMap.cameraPosition == lastCameraPosition) {
                        activity.refreshClubsInRegion()
                        activity.clusterManager!!.refreshOnCameraChange = true
                    } else {
                        lastCameraPosition = activity.googleMap.cameraPosition
                        handler.postDelayed(this, 200)
                    }
                }
            },
            500)
    }
}
