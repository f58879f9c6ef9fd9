package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import velrato.android.common.data.api.request.ApiRequest
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

/** Books the member into a club event (class), v0 API; the counterpart of the leave request. */
class ScheduleEventJoinApiRequestPut(
    val eventId: String,
    val clubId: Long,
    val requestBody: ScheduleEventJoinRequestBody
) : ApiRequest() {

    override fun httpMethod(): String = "PUT"

    override fun apiPath(): String = "api/v0/club/$clubId/event/$eventId/join"

    override fun jsonBody(): String = requestBody.toJson()
}
