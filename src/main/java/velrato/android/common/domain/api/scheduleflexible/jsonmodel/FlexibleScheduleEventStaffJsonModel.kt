package velrato.android.common.domain.api.scheduleflexible.jsonmodel

/**
 * The staff member (instructor) of a flexible schedule event.
 */
class FlexibleScheduleEventStaffJsonModel(
    var member_id: Long?,
    var name: String?,
    var photo_id: String = "",
)
