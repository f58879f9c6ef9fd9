/*
 * Holds one day's band totals as plain integers that cannot change once built.
 */
package velrato.android.features.devices.domain.model.jstyle.common.response.model

import velrato.android.common.data.unit.Timestamp

/** One day's totals as the band reports them; days sort by their date. */
class ActivityForDay(
    val timestampInMillis: Timestamp,
    val steps: Int,
    val distanceInMeters: Int,
    val calories: Int,
    val activeMinutes: Int
) : Comparable<ActivityForDay> {

    /**
     * Only the timestamp is compared, so two days with equal timestamps compare as equal whatever
     * their totals.
     */
    override fun compareTo(other: ActivityForDay): Int = timestampInMillis.compareTo(other.timestampInMillis)

    /**
     * The day prints as raw milliseconds, not as a formatted date.
     */
    override fun toString(): String =
        "ActivityForDay(day=${timestampInMillis.getMillis()}, steps=$steps, distance=$distanceInMeters, " +
            "calories=$calories, activeMinutes=$activeMinutes)"
}
