package velrato.android.gps_tracking.domain.model.state

import velrato.android.common.data.unit.Timestamp
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint

/**
 * What the GPS tracking service shares with every screen: the recorded path, the last fix and
 * whether it is recording. Points are recorded only while [isTracking] and not [isPaused].
 */
data class GpsTrackingSessionState(
    val points: List<GpsPoint> = emptyList(),
    val lastPoint: GpsPoint? = null,
    val startTimestamp: Timestamp? = null,
    val isRunning: Boolean = false,
    val isTracking: Boolean = false,
    val isPaused: Boolean = false,
    val isLocationEnabled: Boolean = true,
    val isMapInteractive: Boolean = true
) {
    /** The recorded path, under the names its readers use. */
    val gpsPoints: List<GpsPoint> get() = points

    val locations: List<GpsPoint> get() = points

    /** Whether the service is running a session (following or recording). */
    val isActive: Boolean get() = isRunning
}
