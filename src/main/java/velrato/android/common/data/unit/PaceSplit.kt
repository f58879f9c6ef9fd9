package velrato.android.common.data.unit

import java.io.Serializable

/**
 * One split of a GPS workout: its elevation (the starting altitude until the split is done, then
 * the altitude gained), the part of the split distance covered (1.0 = a whole km or mile) and the
 * seconds it took.
 */
class PaceSplit(
    var elevation: Double,
    var distance: Double,
    var duration: Double,
) : Serializable {

    /** Where on the route the split ends; set once the route has passed the split point. */
    var latitude: Double? = null
    var longitude: Double? = null

    /** The split distance covered, in km or miles as the user's unit is. */
    val km: Double
        get() = distance

    /** The views read a split's pace as Pace(mile, minutes): the seconds and the distance of the split. */
    val mile: Double
        get() = duration

    val minutes: Double
        get() = distance
}
