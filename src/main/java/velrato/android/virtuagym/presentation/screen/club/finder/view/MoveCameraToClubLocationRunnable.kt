/*
 * Polls the activity's map camera every 200 ms and, once two samples in a row match, re-enables
 * refresh on camera change and loads clubs for the visible region; until then it reposts itself on
 * the handler it was given.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.os.Handler
import com.google.android.gms.maps.model.CameraPosition

class MoveCameraToClubLocationRunnable(val activity: ClubFinderActivity, val handler: Handler) : Runnable {
    var lastCameraPosition: CameraPosition? = null
    override fun run() {
        if (activity.googleMap.cameraPosition == lastCameraPosition) {
            activity.clusterManager!!.refreshOnCameraChange = true
            activity.refreshClubsInRegion()
        } else {
            lastCameraPosition = activity.googleMap.cameraPosition
            handler.postDelayed(this, 200)
        }
    }
}
