package velrato.android.activity_core.domain.api.activitydefinition.response

import com.squareup.moshi.JsonClass
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/** The activity definitions changed since the time asked for. */
@JsonClass(generateAdapter = true)
class ActivityDefinitionGetResponse(
    override var result: List<ActivityDefinitionJsonModel>? = null,
    var result_count: Int = 0
) : GetResponseWithListResult<ActivityDefinitionJsonModel>
