package velrato.android.virtuagym.domain.api.schedule.requestbody

import org.json.JSONObject

/** The body of a class booking change; a cancellation may carry the member's reason. */
class ScheduleEventJoinRequestBody(val clientCancellationReason: String?) {

    fun toJson(): String = JSONObject().apply {
        clientCancellationReason?.let { put("client_cancellation_reason", it) }
    }.toString()
}
