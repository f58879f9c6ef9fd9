package velrato.android.common.domain.api.schedule.jsonmodel

/**
 * An instructor of a class schedule event.
 */
data class ScheduleEventInstructorJsonModel(
    var member_id: Long = 0,
    var name: String = "",
    var picture: String = "",
)
