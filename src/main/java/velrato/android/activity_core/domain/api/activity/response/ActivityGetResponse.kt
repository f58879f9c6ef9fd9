package velrato.android.activity_core.domain.api.activity.response

import com.squareup.moshi.JsonClass
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel

/** One page of activities; result_count is the number on this page. */
@JsonClass(generateAdapter = true)
class ActivityGetResponse(var result: List<ActivityJsonModel> = listOf(), var result_count: Int = 0)
