package velrato.android.common.domain.api.user.request

import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.api.user.requestbody.UserJsonRequestBody
import velrato.android.networking.api.auth.UserCredentials

/**
 * Creates an account ("user" put) from [requestBody]; [sendWelcomeEmail] asks the platform to
 * mail the new user. With basic auth it signs in as the new account's [email] and [password].
 */
open class UserApiRequestPut(
    val requestBody: UserJsonRequestBody,
    val sendWelcomeEmail: Boolean,
) : ApiRequest() {

    open val authType: AuthType
        get() = AuthType.AUTH_TYPE_BASIC_AUTH

    open val email: String?
        get() = requestBody.email

    open val password: String?
        get() = requestBody.password

    override fun httpMethod(): String = "PUT"

    override fun apiPath(): String = "api/v1/user?send_welcome_email=" + (if (sendWelcomeEmail) 1 else 0)

    override fun jsonBody(): String = requestBody.toJson()

    override fun basicAuthCredentials(): UserCredentials? {
        val email = email ?: return null
        val password = password ?: return null
        return if (authType == AuthType.AUTH_TYPE_BASIC_AUTH) UserCredentials(email, password) else null
    }
}
