package velrato.android.features.devices.domain.model.jstyle.common.response.mapper

import velrato.android.features.devices.domain.model.jstyle.common.response.model.DetailedActivityForDay
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric

/** Turns a night's sleep into the sleep-hours body metric of the packet's day. */
class DetailedActivityForDayMapper {

    fun mapToBodyMetricSleepHours(packet: DetailedActivityForDay, hours: Float, minutes: Int): BodyMetric =
        BodyMetric(null, "sleep", hours, packet.timestampToFloat!!, null, true)
}
