package velrato.android.common.domain.api.scheduleflexible.requestbody

/**
 * Books the event for the member.
 */
data class FlexibleScheduleJoinEventRequestBody(val participant_id: Int)
