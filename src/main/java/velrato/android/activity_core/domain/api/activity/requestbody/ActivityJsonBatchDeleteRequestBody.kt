/*
 * Wraps the list of activities that a delete-batch request sends as its body.
 */
package velrato.android.activity_core.domain.api.activity.requestbody

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ActivityJsonBatchDeleteRequestBody(val activities: List<ActivityJsonBatchDeleteActivity>)
