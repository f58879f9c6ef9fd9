package velrato.android.features.vod.presentation.screen.detail.view

import android.view.OrientationEventListener

/**
 * The second argument is the sensor rate handed to OrientationEventListener.
 */
class OrientationChangeListener(private val activity: VideoWorkoutDetailActivity) : OrientationEventListener(activity, 3) {

    override fun onOrientationChanged(orientation: Int) {
        // Readings above 320 or below 20 degrees, that is, within 40 degrees either side of 0,
        // trigger auto fullscreen. The value -1 (ORIENTATION_UNKNOWN), reported for a flat device,
        // is ignored.
        if (orientation != ORIENTATION_UNKNOWN && (orientation > 320 || orientation < 20)) {
            this.activity.autoFullScreenEnabled = true
            // Value 4 lets the sensor choose the orientation, so the screen can rotate with the
            // device.
            this.activity.requestedOrientation = 4
        }
    }
}
