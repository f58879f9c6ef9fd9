package velrato.android.virtuagym.domain.api.access.request

import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.AuthType
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.domain.api.user.request.CMAUserCurrentApiRequestGet

/**
 * Requests and retrieves API data for the currently logged in User.
 * Authentication uses email and password.
 */
class BasicAuthCMAUserCurrentApiRequestGet(
    fitnessAppPackage: AppPackage?,
    private val userEmail: String,
    private val userPassword: String,
    countryISOCode: String?
) : CMAUserCurrentApiRequestGet(fitnessAppPackage, BuildFlavourConfig.clientId, countryISOCode) {

    /**
     * Basic auth means the email and password below are used to authenticate instead of a token.
     */
    override val authType get() = AuthType.AUTH_TYPE_BASIC_AUTH

    /**
     * These getters expose the constructor credentials to the base request, which builds the
     * authenticated call from them.
     */
    override val email: String get() = userEmail
    override val password: String get() = userPassword
}
