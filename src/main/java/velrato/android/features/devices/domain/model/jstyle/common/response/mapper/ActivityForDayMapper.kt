/*
 * Each public method scales one field of a day's totals and hands it, with its type name, to a
 * single builder that stamps the packet's day and drops values that are not above zero.
 */
package velrato.android.features.devices.domain.model.jstyle.common.response.mapper

import velrato.android.features.devices.domain.model.jstyle.common.response.model.ActivityForDay
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric

/** Turns a day's band totals into body metrics; a zero total gives no metric. */
class ActivityForDayMapper {

    fun mapToBodyMetricSteps(packet: ActivityForDay): BodyMetric? = metric("steps", packet.steps.toFloat(), packet)

    /**
     * Metres become kilometres: 2500 m gives 2.5.
     */
    fun mapToBodyMetricDistance(packet: ActivityForDay): BodyMetric? =
        metric("distance", packet.distanceInMeters / 1000f, packet)

    fun mapToBodyMetricCalories(packet: ActivityForDay): BodyMetric? = metric("calories", packet.calories.toFloat(), packet)

    /**
     * Minutes become hours: 90 active minutes give 1.5.
     */
    fun mapToBodyMetricHoursActive(packet: ActivityForDay): BodyMetric? =
        metric("hours_active", packet.activeMinutes / 60f, packet)

    /**
     * A negative value also gives null, not only zero.
     */
    private fun metric(type: String, value: Float, packet: ActivityForDay): BodyMetric? =
        if (value > 0) BodyMetric(null, type, value, packet.timestampInMillis, null, true) else null
}
