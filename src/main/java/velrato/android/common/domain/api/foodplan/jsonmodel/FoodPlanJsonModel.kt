package velrato.android.common.domain.api.foodplan.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A nutrition plan of the user as the v0 API sends it; days holds its meals per day as JSON.
 */
class FoodPlanJsonModel : JsonModel {
    var plan_id: Long = 0
    var name: String? = null
    var timestamp_start: Long = 0
    var timestamp_end: Long = 0
    var timestamp_edit: Long = 0
    var deleted: Int = 0
    var days: Map<String, Any?>? = null
}
