package velrato.android.common.domain.api.user.requester

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.user.User

/**
 * Reads and stores the logged-in user on the server.
 */
interface IUserRequester {

    /**
     * Null when the request fails.
     */
    suspend fun getCurrent(): User?

    suspend fun putCurrent(user: User): ApiResult<Unit>
}
