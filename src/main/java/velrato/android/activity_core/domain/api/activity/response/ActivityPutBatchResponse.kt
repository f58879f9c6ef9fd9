package velrato.android.activity_core.domain.api.activity.response

import com.squareup.moshi.JsonClass

/** Per activity of a put-batch request, by client_id: the stored id, or an error. */
@JsonClass(generateAdapter = true)
class ActivityPutBatchResponse(var result: Result) {

    @JsonClass(generateAdapter = true)
    class Result(var activities: List<Stored> = listOf(), var errors: List<Error> = listOf())

    @JsonClass(generateAdapter = true)
    class Stored(var client_id: String, var act_inst_id: Long)

    @JsonClass(generateAdapter = true)
    class Error(var client_id: String, var message: String? = null)
}
