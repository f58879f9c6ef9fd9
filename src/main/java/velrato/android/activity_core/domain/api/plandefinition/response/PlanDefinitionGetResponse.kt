package velrato.android.activity_core.domain.api.plandefinition.response

import com.squareup.moshi.JsonClass
import velrato.android.activity_core.domain.api.plandefinition.jsonmodel.PlanDefinitionJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/** One page of plan definitions; result_count is the number on this page. */
@JsonClass(generateAdapter = true)
class PlanDefinitionGetResponse(
    override var result: List<PlanDefinitionJsonModel>? = null,
    var result_count: Int = 0
) : GetResponseWithListResult<PlanDefinitionJsonModel>
