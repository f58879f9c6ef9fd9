/*
 * Answer of the profile endpoint; the profile arrives as a list.
 */
package velrato.android.common.domain.api.userprofile.response

import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel

class UserProfileGetResponse : GetResponseWithListResult<UserProfileJsonModel> {
    /**
     * Null when the answer has no result.
     */
    override var result: List<UserProfileJsonModel>? = null
}
