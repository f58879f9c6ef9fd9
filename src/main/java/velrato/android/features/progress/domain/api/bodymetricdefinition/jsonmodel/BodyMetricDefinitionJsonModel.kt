package velrato.android.features.progress.domain.api.bodymetricdefinition.jsonmodel

import com.google.gson.annotations.SerializedName
import velrato.android.common.data.api.jsonModel.JsonModel

/** One body metric definition of the API; unit is the metric unit its values are given in. */
class BodyMetricDefinitionJsonModel(
    val id: Long? = null,
    val type: String = "",
    val name: String? = null,
    val unit: String? = null,
    val decimals: Int? = null,
    @SerializedName("default_value") val defaultValue: Float? = null,
    @SerializedName("max_value") val maxValue: Float? = null,
    @SerializedName("pro_only") val proOnly: Boolean? = null,
    val premium: Boolean? = null,
    @SerializedName("has_goal") val hasGoal: Boolean? = null
) : JsonModel

class BodyMetricDefinitionsResponse(val result: List<BodyMetricDefinitionJsonModel> = emptyList())
