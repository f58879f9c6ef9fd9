/*
 * Supplies method, path and JSON body for ApiRequest to send.
 */
package velrato.android.virtuagym.domain.api.schedule.request

import velrato.android.common.data.api.request.ApiRequest
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

/** Cancels the member's booking of a club event (class), v0 API. */
class ScheduleEventLeaveApiRequestPut(
    val eventId: String,
    val clubId: Long,
    val requestBody: ScheduleEventJoinRequestBody
) : ApiRequest() {

    override fun httpMethod(): String = "PUT"

    /**
     * Example: club 12, event "abc" gives api/v0/club/12/event/abc/leave.
     */
    override fun apiPath(): String = "api/v0/club/$clubId/event/$eventId/leave"

    /**
     * An absent reason sends an empty object {}.
     */
    override fun jsonBody(): String = requestBody.toJson()
}
