package velrato.android.gps_tracking.domain.model.gpspoint

/**
 * Thins a recorded path: a fix closer than [minDistanceMeters] to the last kept fix adds nothing
 * but noise and is dropped. The first and the last fix always stay.
 */
class GpsPointSquasher(private val minDistanceMeters: Double = MIN_DISTANCE_METERS) {

    fun squash(points: List<GpsPoint>): List<GpsPoint> {
        if (points.size <= 2) {
            return points.toList()
        }
        val result = ArrayList<GpsPoint>()
        result.add(points.first())
        for (i in 1 until points.size - 1) {
            if (points[i].calculateDistanceBetween(result.last(), false) >= minDistanceMeters) {
                result.add(points[i])
            }
        }
        result.add(points.last())
        return result
    }

    companion object {
        const val MIN_DISTANCE_METERS = 3.0
    }
}
