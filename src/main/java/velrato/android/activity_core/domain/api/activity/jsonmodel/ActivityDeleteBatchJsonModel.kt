/*
 * Holds the result of a batch delete: the identifiers that succeeded, plus optional failure
 * details.
 */
package velrato.android.activity_core.domain.api.activity.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class ActivityDeleteBatchJsonModel(var successes: List<String> = listOf(), var errors: ActivityDeleteBatchErrorJsonModel? = null) : JsonModel
