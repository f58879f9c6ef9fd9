package velrato.android.gps_tracking.domain.model.gpspoint

import android.location.Location
import java.io.Serializable

/**
 * One recorded location fix: degrees, altitude in meters and the time of the fix in milliseconds.
 */
data class GpsPoint(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val timestamp: Long,
    val accuracy: Double = 0.0
) : Serializable {

    /**
     * Distance in meters to [other] over the earth's surface; with [includeAltitude] the altitude
     * difference is added to it as the other side of a right triangle.
     */
    fun calculateDistanceBetween(other: GpsPoint, includeAltitude: Boolean): Double {
        val results = FloatArray(1)
        Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, results)
        val flat = results[0].toDouble()
        if (!includeAltitude) {
            return flat
        }
        val climb = altitude - other.altitude
        return Math.sqrt(flat * flat + climb * climb)
    }

    companion object {
        val EMPTY = GpsPoint(0.0, 0.0, 0.0, 0L)

        fun fromLocation(location: Location) = GpsPoint(
            location.latitude,
            location.longitude,
            location.altitude,
            location.time,
            location.accuracy.toDouble()
        )
    }
}
