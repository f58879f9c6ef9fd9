package velrato.android.activity_core.domain.api.activity.requestbody

import com.squareup.moshi.JsonClass

/** One activity of a delete-batch request. */
@JsonClass(generateAdapter = true)
class ActivityJsonBatchDeleteActivity(val id: Long, val client_id: String, val act_inst_id: Long)
