package velrato.android.common.domain.api.user.request

import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.api.user.requestbody.UserJsonRequestBody
import velrato.android.networking.api.auth.UserCredentials

/**
 * Creates an account ("user" put of the v0 API) from the body's login; the platform sends the
 * welcome email when asked to. Signs in like [UserCurrentApiRequestGet].
 */
open class UserApiRequestPut(
    private val requestBody: UserJsonRequestBody,
    private val sendWelcomeEmail: Boolean,
) : ApiRequest() {

    open val authType: AuthType
        get() = AuthType.AUTH_TYPE_BASIC_AUTH

    open val email: String?
        get() = null

    open val password: String?
        get() = null

    override fun httpMethod(): String = "PUT"

    override fun apiPath(): String = "api/v0/user?send_welcome_email=" + if (sendWelcomeEmail) 1 else 0

    override fun jsonBody(): String = requestBody.toJson()

    override fun basicAuthCredentials(): UserCredentials? =
        if (authType == AuthType.AUTH_TYPE_BASIC_AUTH && email != null) UserCredentials(email, password) else null
}
