package velrato.android.gps_tracking.domain.model.gpspoint

import java.io.Serializable

/**
 * A point of a recorded path with the distance (meters) and the duration (milliseconds, pauses
 * left out) covered from the start up to it.
 */
data class GpsPathPoint(
    val gpsPoint: GpsPoint,
    val distance: Double,
    val duration: Long,
    val duringPause: Boolean
) : Serializable
