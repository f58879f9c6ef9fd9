package velrato.android.common.domain.api.scheduleflexible.jsonmodel

/**
 * A staff member that the flexible schedule can be filtered on.
 */
class FlexibleScheduleEventInstructorJsonModel(
    var member_id: Long,
    var name: String,
    var avatar_id: String? = null,
)
