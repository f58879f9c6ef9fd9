package velrato.android.common.domain.conversion

/** Converts distances between kilometers and miles, and meters to feet. */
object DistanceConverter {

    const val KM_PER_MILE = 1.609344

    @JvmStatic
    fun kilometersToMiles(kilometers: Long): Double = kilometers / KM_PER_MILE

    const val FEET_PER_METER = 3.28084

    @JvmStatic
    fun metersToFeet(meters: Double): Double = meters * FEET_PER_METER

    @JvmStatic
    fun kmToMiles(kilometers: Float): Float = (kilometers / KM_PER_MILE).toFloat()
}
