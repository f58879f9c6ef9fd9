/*
 * Holds the answer to a delete-batch request, with all its content under result.
 */
package velrato.android.activity_core.domain.api.activity.response

import com.squareup.moshi.JsonClass
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityDeleteBatchJsonModel

@JsonClass(generateAdapter = true)
class ActivityDeleteBatchResponse(var result: ActivityDeleteBatchJsonModel)
