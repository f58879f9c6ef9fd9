package velrato.android.common.domain.api.scheduleflexible.requestbody

/**
 * Puts the member on the event's waiting list.
 */
data class FlexibleScheduleJoinWaitingListRequestBody(val participant_id: Int)
