package velrato.android.common.domain.conversion

/** Converts distances between kilometers and miles. */
object DistanceConverter {

    const val KM_PER_MILE = 1.609344

    @JvmStatic
    fun kilometersToMiles(kilometers: Long): Double = kilometers / KM_PER_MILE

    @JvmStatic
    fun kmToMiles(kilometers: Float): Float = (kilometers / KM_PER_MILE).toFloat()
}
