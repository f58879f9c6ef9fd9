/*
 * Holds one flexible schedule event, with property names that match the JSON keys exactly.
 * @JsonClass asks Moshi for a dedicated adapter. Parameters that have defaults take those values
 * when their key is absent, while event_id, event_type, activity and the timestamp and participant
 * fields have none.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FlexibleScheduleEventJsonModel(
    var event_id: String,
    var event_guid: String? = "",
    var datetime_start: Long = 0L,
    var datetime_end: Long = 0L,
    var event_type: String,
    var staff: FlexibleScheduleEventStaffJsonModel?,
    var member_is_booked: Boolean = false,
    var member_is_on_waiting_list: Boolean = false,
    var created_timestamp: Long,
    var updated_timestamp: Long,
    var member_sync_timestamp: Long,
    var total_participants: Int,
    var max_participants: Int? = 0,
    var has_meeting_link: Boolean = false,
    var meeting_link: String = "",
    var event_is_within_minimum_time_between_bookings: Boolean = false,
    var activity: FlexibleScheduleEventActivityJsonModel,
    var waiting_list: List<FlexibleScheduleEventWaitingListJsonModel> = emptyList()
)
