package velrato.android.common.domain.api.userprofile.response

import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel

class UserProfileGetResponse {
    var result: List<UserProfileJsonModel>? = null
}
