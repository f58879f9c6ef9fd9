package velrato.android.common.domain.api.user.response

import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel

/**
 * The current user under "result" (read as results); timestamp is the server's time in seconds.
 */
class UserCurrentApiResponse : BaseApiResponse<UserJsonModel>() {
    var timestamp: Long = 0
}
