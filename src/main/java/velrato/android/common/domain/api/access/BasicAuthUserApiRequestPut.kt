/*
 * User PUT request that authenticates with basic auth. It exposes the given email and password as
 * credential overrides and passes the body and welcome-email flag to the base request.
 */
package velrato.android.common.domain.api.access

import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.api.user.request.UserApiRequestPut
import velrato.android.common.domain.api.user.requestbody.UserJsonRequestBody

class BasicAuthUserApiRequestPut(
    requestBody: UserJsonRequestBody,
    override val email: String,
    override val password: String,
    sendWelcomeEmail: Boolean
) : UserApiRequestPut(requestBody, sendWelcomeEmail) {

    override val authType: AuthType
        get() = AuthType.AUTH_TYPE_BASIC_AUTH
}
