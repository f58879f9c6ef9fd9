package velrato.android.common.domain.api.usercompact.response

import velrato.android.common.domain.api.usercompact.jsonmodel.UserCompactJsonModel

class UserCompactGetResponse {
    var result: List<UserCompactJsonModel>? = null
}
