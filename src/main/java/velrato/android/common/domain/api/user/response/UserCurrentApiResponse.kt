package velrato.android.common.domain.api.user.response

import com.squareup.moshi.Json
import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel

/**
 * The current user; timestamp is the server's time in seconds.
 */
class UserCurrentApiResponse {
    @Json(name = "result")
    var results: List<UserJsonModel> = emptyList()
    var timestamp: Long = 0
}
