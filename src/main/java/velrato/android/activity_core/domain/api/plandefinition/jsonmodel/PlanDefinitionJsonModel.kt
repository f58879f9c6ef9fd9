package velrato.android.activity_core.domain.api.plandefinition.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A plan definition as the API sends it, under the keys of the plan table's columns. Flags are 0
 * or 1, modified is in seconds since the epoch, equipment_keys is comma separated and day_names a
 * JSON list.
 */
@JsonClass(generateAdapter = true)
class PlanDefinitionJsonModel(
    var planid: Long? = null,
    var name: String? = null,
    var modified: Long? = null,
    var ord: Long? = null,
    var thumbnail: String? = null,
    var descr: String? = null,
    var difficulty: Int? = null,
    var duration: Long? = null,
    var goal: Int? = null,
    var privacy_setting: Int? = null,
    var equipment: String? = null,
    var equipment_keys: String? = null,
    var day_names: String? = null,
    var is_missing_activity_data: Int? = null,
    var repeat: Int? = null,
    var pro: Int? = null,
    var perweek: Int? = null,
    var is_custom: Int? = null,
    var is_public: Int? = null,
    var is_mine: Int? = null,
    var is_circuit_training: Int? = null,
    var clubid: Long? = null,
    var deleted: Int? = null
) : JsonModel
