package velrato.android.common.data.unit

import kotlin.math.roundToLong

/** A pace: the seconds that one unit of distance takes, from a duration and the distance covered in it. */
class Pace(val duration: Double, val distance: Double) {

    val paceInSeconds: Long
        get() = if (distance > 0.0) (duration / distance).roundToLong() else 0L

    fun toSeconds(): Long = paceInSeconds
}
