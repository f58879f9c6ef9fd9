package velrato.android.common.domain.api.scheduleflexible.response

import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJoinWaitingListJsonModel

/**
 * The answer to joining a waiting list, with the API's message.
 */
class FlexibleScheduleJoinWaitingListResponse(
    val data: FlexibleScheduleEventJoinWaitingListJsonModel?,
    val message: String?,
)
