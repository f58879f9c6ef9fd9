package velrato.android.networking.api.response

import velrato.android.common.data.api.jsonModel.JsonModel

/** A v1 list response: its items under "result" and the paging under "status". */
interface BaseApiGetResponseV1<T : JsonModel> : GetResponseWithListResult<T> {
    var status: PaginationStatusJsonModel
}
