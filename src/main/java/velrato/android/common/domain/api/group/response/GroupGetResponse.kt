package velrato.android.common.domain.api.group.response

import velrato.android.common.domain.api.group.jsonmodel.GroupJsonModel

class GroupGetResponse {
    var result: List<GroupJsonModel>? = null
}
