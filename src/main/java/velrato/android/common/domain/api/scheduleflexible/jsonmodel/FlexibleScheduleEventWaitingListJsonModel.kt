package velrato.android.common.domain.api.scheduleflexible.jsonmodel

/**
 * A member on the waiting list of an event.
 */
class FlexibleScheduleEventWaitingListJsonModel(
    var member_id: Long?,
    var name: String?,
    var photo: String?,
    var photo_id: String?,
)
