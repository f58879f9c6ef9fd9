package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

/**
 * The answer to joining a waiting list: the day and times of the event, whether the member got
 * a place, the reason code, and the staff member of the event.
 */
@JsonClass(generateAdapter = true)
class FlexibleScheduleEventJoinWaitingListJsonModel(
    var day: String,
    var time_end: String,
    var time_start: String,
    var booked: Boolean,
    var reason: Int,
    var staff_guid: String?
)
