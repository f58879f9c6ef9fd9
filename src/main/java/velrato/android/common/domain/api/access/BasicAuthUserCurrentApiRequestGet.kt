/*
 * Current-user GET that authenticates with basic auth, overriding the email and password
 * properties with the supplied credentials.
 */
package velrato.android.common.domain.api.access

import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.api.user.request.UserCurrentApiRequestGet

class BasicAuthUserCurrentApiRequestGet(override val email: String, override val password: String, appPackage: AppPackage) : UserCurrentApiRequestGet(appPackage) {

    override val authType: AuthType
        get() = AuthType.AUTH_TYPE_BASIC_AUTH
}
