package velrato.android.activity_core.domain.api.activity.response

import com.squareup.moshi.JsonClass

/** The answer to storing one new activity: the id the server gave it. */
@JsonClass(generateAdapter = true)
class ActivityPutResponse(var result: Result? = null) {

    @JsonClass(generateAdapter = true)
    class Result(var act_inst_id: Long)
}
