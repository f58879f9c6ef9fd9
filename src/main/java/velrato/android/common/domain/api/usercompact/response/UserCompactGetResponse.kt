/*
 * Answer of the user-list endpoints: a list of short-form users.
 */
package velrato.android.common.domain.api.usercompact.response

import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.common.domain.api.usercompact.jsonmodel.UserCompactJsonModel

class UserCompactGetResponse : GetResponseWithListResult<UserCompactJsonModel> {
    /**
     * Null when the answer carries no result.
     */
    override var result: List<UserCompactJsonModel>? = null
}
