package velrato.android.activity_core.domain.api.planinstance.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/** A plan instance (a plan scheduled for a user) as the API sends and takes it; times in seconds. */
@JsonClass(generateAdapter = true)
class PlanInstanceJsonModel(
    var plan_inst_id: Long? = null,
    var plan_id: Long? = null,
    var user_id: Long? = null,
    var start_date: Long? = null,
    var end_date: Long? = null,
    var deleted: Int = 0
) : JsonModel
