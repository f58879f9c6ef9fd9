/*
 * Single-group answer; a null result makes getGroupDetail report an error.
 */
package velrato.android.common.domain.api.group.response

import velrato.android.common.domain.api.group.jsonmodel.GroupJsonModel

class GroupDetailResponse {
    var result: GroupJsonModel? = null
}
