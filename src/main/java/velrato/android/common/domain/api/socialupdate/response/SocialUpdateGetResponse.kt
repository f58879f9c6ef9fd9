package velrato.android.common.domain.api.socialupdate.response

import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel

class SocialUpdateGetResponse {
    var result: List<SocialUpdateJsonModel>? = null
}
