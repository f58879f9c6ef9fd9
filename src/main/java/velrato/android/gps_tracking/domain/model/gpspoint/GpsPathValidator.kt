package velrato.android.gps_tracking.domain.model.gpspoint

/**
 * Tells whether a recorded path is trustworthy enough to stand for the distance of an activity:
 * it needs at least two fixes that together cover a minimal distance.
 */
object GpsPathValidator {

    const val MIN_POINTS = 2
    const val MIN_DISTANCE_METERS = 50.0

    @JvmStatic
    fun isValid(points: List<GpsPoint>): Boolean {
        if (points.size < MIN_POINTS) {
            return false
        }
        var distance = 0.0
        for (i in 1 until points.size) {
            distance += points[i].calculateDistanceBetween(points[i - 1], false)
            if (distance >= MIN_DISTANCE_METERS) {
                return true
            }
        }
        return false
    }
}
