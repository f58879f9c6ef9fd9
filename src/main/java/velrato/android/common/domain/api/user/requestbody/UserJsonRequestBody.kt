package velrato.android.common.domain.api.user.requestbody

import org.json.JSONObject

/**
 * The body of the put request that creates an account: the login and the content of the
 * access token resource that the app fetched first.
 */
class UserJsonRequestBody(
    val email: String,
    val password: String,
    val accessToken: String,
) {
    fun toJson(): String = JSONObject()
        .put("email", email)
        .put("password", password)
        .put("accesstoken", accessToken)
        .toString()
}
