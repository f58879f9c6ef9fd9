package velrato.android.common.domain.api.scheduleflexible.response

/**
 * The answer to cancelling a booking or leaving a waiting list; status_code is the API's own
 * status of the cancellation.
 */
class FlexibleScheduleEventCancelDeleteResponse(
    val data: Map<String, Any?>?,
    val message: String?,
) {
    var status_code: Int = 0
}
