/*
 * Holds the identifiers of a batch delete that failed, sorted into two reasons for failure.
 */
package velrato.android.activity_core.domain.api.activity.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class ActivityDeleteBatchErrorJsonModel(var no_permission_to_delete: List<String> = listOf(), var nothing_to_remove: List<String> = listOf()) : JsonModel
