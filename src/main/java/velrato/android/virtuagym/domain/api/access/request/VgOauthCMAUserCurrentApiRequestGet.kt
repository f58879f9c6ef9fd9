package velrato.android.virtuagym.domain.api.access.request

import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.AuthType
import velrato.android.virtuagym.domain.api.user.request.CMAUserCurrentApiRequestGet

/**
 * Requests the currently logged in User from the CMA end point; authentication uses the stored
 * OAuth token.
 */
class VgOauthCMAUserCurrentApiRequestGet(
    fitnessAppPackage: AppPackage?,
    clientId: Int,
    countryISOCode: String?
) : CMAUserCurrentApiRequestGet(fitnessAppPackage, clientId, countryISOCode) {

    override val authType: AuthType
        get() = AuthType.AUTH_TYPE_VG_OAUTH
}
