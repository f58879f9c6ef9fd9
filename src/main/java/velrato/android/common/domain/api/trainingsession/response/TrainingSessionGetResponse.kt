package velrato.android.common.domain.api.trainingsession.response

import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel
import velrato.android.networking.api.pagination.PaginationMetaJsonModel

/** One page of training sessions, with its paging. */
class TrainingSessionGetResponse {
    var data: List<TrainingSessionJsonModel>? = null
    var meta: PaginationMetaJsonModel? = null
}
