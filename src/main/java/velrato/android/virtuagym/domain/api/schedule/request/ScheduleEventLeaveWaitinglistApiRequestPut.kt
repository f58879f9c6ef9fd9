package velrato.android.virtuagym.domain.api.schedule.request

import velrato.android.common.data.api.request.ApiRequest
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

/** Takes the member off the waiting list of a club event (class), v0 API. */
class ScheduleEventLeaveWaitinglistApiRequestPut(
    val eventId: String,
    val clubId: Long,
    val requestBody: ScheduleEventJoinRequestBody
) : ApiRequest() {

    override fun httpMethod(): String = "PUT"

    override fun apiPath(): String = "api/v0/club/$clubId/event/$eventId/leave_waitinglist"

    override fun jsonBody(): String = requestBody.toJson()
}
