package velrato.android.activity_core.domain.api.planinstance.response

import com.squareup.moshi.JsonClass
import velrato.android.activity_core.domain.api.planinstance.jsonmodel.PlanInstanceJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/** Plan instances; a create answers with the one it stored. */
@JsonClass(generateAdapter = true)
class PlanInstanceGetResponse(
    override var result: List<PlanInstanceJsonModel>? = null
) : GetResponseWithListResult<PlanInstanceJsonModel>
