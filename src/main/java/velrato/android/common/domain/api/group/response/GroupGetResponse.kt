/*
 * List wrapper shared by group search and the joined-groups call; result may be null.
 */
package velrato.android.common.domain.api.group.response

import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.common.domain.api.group.jsonmodel.GroupJsonModel

class GroupGetResponse : GetResponseWithListResult<GroupJsonModel> {
    override var result: List<GroupJsonModel>? = null
}
