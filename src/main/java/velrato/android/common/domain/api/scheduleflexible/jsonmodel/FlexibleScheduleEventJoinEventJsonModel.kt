package velrato.android.common.domain.api.scheduleflexible.jsonmodel

/**
 * The answer to booking an event: the day and times, whether it is booked, the reason code and
 * the staff member.
 */
class FlexibleScheduleEventJoinEventJsonModel(
    var day: String,
    var time_end: String,
    var time_start: String,
    var booked: Boolean,
    var reason: Int,
    var staff_guid: String?,
)
