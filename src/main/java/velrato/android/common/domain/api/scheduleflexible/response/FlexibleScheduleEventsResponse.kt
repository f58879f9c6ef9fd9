package velrato.android.common.domain.api.scheduleflexible.response

import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel

/**
 * Events of the flexible schedule (data), or the bookings that a join made.
 */
class FlexibleScheduleEventsResponse {
    var data: List<FlexibleScheduleEventJsonModel>? = null
    var bookings: List<FlexibleScheduleEventJsonModel>? = null
}
