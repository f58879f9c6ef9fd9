package velrato.android.features.progress.domain.api.bodymetric.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.networking.api.pagination.PaginationMetaJsonModel

/** One body metric of the API; timestamp in seconds. target is the member it was logged for. */
class BodyMetricJsonModel(
    val id: Long? = null,
    val type: String = "",
    val value: Float = 0f,
    val unit: String? = null,
    val timestamp: Long = 0,
    val mac: String? = null,
    val deleted: Boolean = false,
    val target: Long? = null
) : JsonModel

class BodyMetricsResponse(
    val result: List<BodyMetricJsonModel> = emptyList(),
    val pagination: PaginationMetaJsonModel? = null
)

class BodyMetricResponse(val result: BodyMetricJsonModel = BodyMetricJsonModel())
