package velrato.android.common.domain.api.user.request

import velrato.android.common.data.AppPackage
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.session.AuthType
import velrato.android.networking.api.auth.UserCredentials

/**
 * Gets the logged in user ("user/current") for the app [appPackage]. With basic auth and an
 * [email] and [password] of its own, the request signs in with those (a login); otherwise with
 * the stored user's credentials or OAuth token.
 */
open class UserCurrentApiRequestGet(val appPackage: AppPackage?) : ApiRequest() {

    open val authType: AuthType
        get() = AuthType.AUTH_TYPE_BASIC_AUTH

    open val email: String?
        get() = null

    open val password: String?
        get() = null

    override fun httpMethod(): String = "GET"

    override fun apiPath(): String =
        "api/v1/user/current" + (appPackage?.let { "?app_id=" + it.appId } ?: "")

    override fun basicAuthCredentials(): UserCredentials? {
        val email = email ?: return null
        val password = password ?: return null
        return if (authType == AuthType.AUTH_TYPE_BASIC_AUTH) UserCredentials(email, password) else null
    }
}
