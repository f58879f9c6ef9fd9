package velrato.android.common.domain.api.user.request

import velrato.android.common.data.AppPackage
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.session.AuthType
import velrato.android.networking.api.auth.UserCredentials

/**
 * The logged-in user ("user/current") of the v0 API for this app. With basic auth and an email,
 * the request signs in with its own email and password; otherwise with the stored user's.
 */
open class UserCurrentApiRequestGet(private val appPackage: AppPackage) : ApiRequest() {

    open val authType: AuthType
        get() = AuthType.AUTH_TYPE_BASIC_AUTH

    open val email: String?
        get() = null

    open val password: String?
        get() = null

    override fun httpMethod(): String = "GET"

    override fun apiPath(): String = "api/v0/user/current?app_id=" + appPackage.appId

    override fun basicAuthCredentials(): UserCredentials? =
        if (authType == AuthType.AUTH_TYPE_BASIC_AUTH && email != null) UserCredentials(email, password) else null
}
