package velrato.android.activity_core.domain.api.activity.requestbody

import com.squareup.moshi.JsonClass
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel

/** The activities of one put-batch request; each is matched in the answer by its client_id. */
@JsonClass(generateAdapter = true)
class ActivityJsonBatchRequestBody(val activities: List<ActivityJsonModel>)
