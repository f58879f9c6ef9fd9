package velrato.android.common.domain.api.scheduleflexible.response

import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJoinEventJsonModel

/**
 * The answer to booking an event: one entry per booking made, each with its reason code.
 */
class FlexibleScheduleJoinEventResponse {
    var bookings: List<FlexibleScheduleEventJoinEventJsonModel>? = null
}
