package velrato.android.networking.api.response

import velrato.android.common.data.api.jsonModel.JsonModel

/** A list response whose items come under "result". */
interface GetResponseWithListResult<T : JsonModel> {
    var result: List<T>?
}
